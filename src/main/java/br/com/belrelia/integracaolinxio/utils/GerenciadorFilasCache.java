/*
 * Caches queue objects for the whole process in static concurrent maps, keyed first by client and
 * then by queue id. Writers create a client's inner map lazily and atomically. Readers get null
 * when either level is missing, and clearing a client drops its whole inner map.
 */
package br.com.belrelia.integracaolinxio.utils;

import br.com.belrelia.integracaolinxio.model.Fila;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gerenciador de cache de filas com estrutura aninhada: Cliente -> QueueId ->
 * Fila
 */
public class GerenciadorFilasCache {

	// Estrutura principal: Map<Cliente, Map<QueueId, Fila>>
	private static final Map<String, Map<String, Fila>> FILAS_CACHE = new ConcurrentHashMap<>();

	/**
	 * Adiciona ou atualiza uma fila no cache
	 * 
	 * @param cliente Nome do cliente
	 * @param queueId ID da fila
	 * @param fila    Objeto Fila
	 */
	public static void atualizarFila(String cliente, String queueId, Fila fila) {
		// computeIfAbsent makes two threads adding a client's first queue share one inner map. A
		// repeated queue id replaces the earlier Fila.
		FILAS_CACHE.computeIfAbsent(cliente, k -> new ConcurrentHashMap<>()).put(queueId, fila);
	}

	/**
	 * Obtém uma fila específica do cache
	 * 
	 * @param cliente Nome do cliente
	 * @param queueId ID da fila
	 * @return Objeto Fila ou null se não encontrado
	 */
	public static Fila getFila(String cliente, String queueId) {
		Map<String, Fila> filasCliente = FILAS_CACHE.get(cliente);
		return filasCliente != null ? filasCliente.get(queueId) : null;
	}

	/**
	 * Remove todas as filas de um cliente específico
	 * 
	 * @param cliente Nome do cliente
	 */
	public static void limparCliente(String cliente) {
		FILAS_CACHE.remove(cliente);
	}

	/**
	 * Obtém o mapa completo de filas de um cliente
	 * 
	 * @param cliente Nome do cliente
	 * @return Map com todas as filas do cliente (QueueId -> Fila)
	 */
	public static Map<String, Fila> getFilasCliente(String cliente) {
		// Returns the live inner map, so callers see later updates and their own changes alter the
		// cache. Unknown clients give null.
		return FILAS_CACHE.get(cliente);
	}
}
