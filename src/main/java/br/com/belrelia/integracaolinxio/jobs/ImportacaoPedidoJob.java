/*
 * Imports orders from a remote queue with one producer and a fixed pool of worker threads. The
 * producer pulls message batches through consumirFilaPedido and hands them to a bounded local
 * queue. Workers take messages from that queue and pass each one to processarMensagemOrder, which
 * records the order or updates it, then acknowledges or holds the message. A concurrent set of
 * order ids, shared by both sides, keeps an order from being queued twice while it is still
 * pending or running. When the producer stops, one poison pill per worker is queued, and the
 * method waits for the pool to finish.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.Feedback;
import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.MensagemAck;
import br.com.belrelia.integracaolinxio.enums.StatusPedido;
import br.com.belrelia.integracaolinxio.excecao.BadProdutoException;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.Fila;
import br.com.belrelia.integracaolinxio.model.ItemTelevendas;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.PedidoEcommerce;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.ItemPedidoEcommerce;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemPedido;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;
import br.com.belrelia.integracaolinxio.utils.GerenciadorFilasCache;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring-managed singleton, so one instance serves every call of processarJob; per-run state lives
 * in local variables, not fields.
 */
@Component
public class ImportacaoPedidoJob implements JobImportacao {
	/**
	 * Passed as the job identifier to every insertEventoErroImportacao call in the error handling
	 * below.
	 */
	public Jobs JOB = Jobs.IMPORTAR_PEDIDOS;
	/**
	 * Upper bound on worker threads, defaulting to 5 when the property is absent; the real pool
	 * can be smaller, see poolSize.
	 */
	@Value("${tamanhoPoolImportarPedidos:5}")
	private Integer TAMANHO_POOL;
	private Logger logger = LoggerFactory.getLogger(getClass());
	// Marcador enviado a cada worker para encerrar o consumo da fila local
	private static final MensagemPedido POISON_PILL = new MensagemPedido();

	/**
	 * Blocks the calling thread until the producer stops and the workers end, or until the
	 * one-hour wait runs out.
	 */
	@Override
	public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
		// Holds order ids that are queued or being processed; the producer adds them and workers
		// remove them, so it must be a concurrent set.
		Set<String> idsEmFila = ConcurrentHashMap.newKeySet();

		Fila orderQueue = GerenciadorFilasCache.getFila(configuracaoLinxIO.getCliente(), configuracaoLinxIO.getIdFilaConsumoPedido());

		if (orderQueue == null) {
			logger.info(Jobs.IMPORTAR_PEDIDOS + " - FILA 'order' NÃO RETORNOU NO getQueues DO LINX.IO - VERIFICAR ASSINATURA DA FILA");
			return;
		}

		// The approximate count only decides whether to run and how many workers to start; the
		// producer keeps reading past it until an empty batch arrives.
		int approx = orderQueue.getApproximateNumberOfMessages();
		logger.info(Jobs.IMPORTAR_PEDIDOS + " - QUANTIDADE DE PEDIDOS NA FILA DO LINX.IO: " + approx);
		// With nothing to read, the thread sleeps 30 seconds before returning; an interrupt ends
		// the sleep early and the interrupt flag is restored.
		if (approx <= 0) {
			try {
				logger.info(Jobs.IMPORTAR_PEDIDOS + " - NENHUM PEDIDO NO LINX I/O");
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return;
		}

		// Example: with TAMANHO_POOL 5 and approx 3, three workers start; with approx 40, five
		// start.
		final int poolSize = Math.min(TAMANHO_POOL, Math.max(1, approx));
		logger.info(Jobs.IMPORTAR_PEDIDOS + " - Usando poolSize = " + poolSize);

		// Capacity is ten slots per worker, e.g. 50 for five workers, so a producer faster than
		// the workers blocks on offer instead of holding whole batches in memory.
		final LinkedBlockingQueue<MensagemPedido> filaLocal = new LinkedBlockingQueue<>(poolSize * 10);
		final ExecutorService workers = Executors.newFixedThreadPool(poolSize,
				new CustomThreadFactory("importacao-pedido-worker"));
		// Counts every message a worker finishes, whether it succeeded or failed.
		final AtomicInteger processedCount = new AtomicInteger(0);

		// Each worker blocks in take until a message or a poison pill arrives; the pill is the
		// only normal way out of the loop.
		Runnable workerRunnable = () -> {
			try {
				while (true) {
					MensagemPedido msg = filaLocal.take();
					// Identity comparison, so only the shared marker instance stops a worker,
					// never a real message with equal content.
					if (msg == POISON_PILL) {
						logger.info("{} - 🧊 Recebeu poison pill — encerrando {}", Jobs.IMPORTAR_PEDIDOS, Thread.currentThread().getName());
						break;
					}

					logger.info(Jobs.IMPORTAR_PEDIDOS + " - 🚀 Iniciando processamento pedido {} na thread {}",
							msg.getBody().getOrderId(), Thread.currentThread().getName());
					try {
						// processarMensagemOrder already turns its own failures into hold or ack
						// calls; this catch only logs what escapes that handling, so the worker
						// keeps running.
						processarMensagemOrder(configuracaoLinxIO, msg);

					} catch (Throwable t) {
						logger.error(Jobs.IMPORTAR_PEDIDOS + " - Erro ao processar pedido " + (msg.getBody() != null ? msg.getBody().getOrderId() : "??"), t);
					} finally {
						// Releasing the id in finally lets a later batch queue the same orderId
						// again once this attempt is over, whether it succeeded or not.
						idsEmFila.remove(msg.getBody().getOrderId());
						processedCount.incrementAndGet();
						logger.info(Jobs.IMPORTAR_PEDIDOS + " - ✅ Finalizou pedido {} na thread {}",
								msg.getBody().getOrderId(), Thread.currentThread().getName());
					}
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};

		// The same runnable is submitted once per thread, so each pool thread runs one long-lived
		// consumer loop.
		for (int i = 0; i < poolSize; i++) {
			workers.submit(workerRunnable);
		}

		// Counts consecutive failed offers across messages and batches; five in a row stop the
		// producer.
		int consecutiveFullQueueCount = 0;
		final int MAX_FULL_QUEUE_RETRIES = 5;
		final long RETRY_DELAY_MS = 2000L;

		// Counts only messages that actually entered the local queue, not skipped duplicates or
		// unqueued ones.
		long consumed = 0L;
		try {
			while (true) {
				List<MensagemPedido> mensagens;
				try {
					// A failed fetch is retried after one second with no retry limit; only an
					// interrupt during that sleep ends the producer here.
					mensagens = configuracaoLinxIO.getLinxIOApiService().consumirFilaPedido(configuracaoLinxIO.getIdFilaConsumoPedido(), configuracaoLinxIO.getIdIntegracao());
				} catch (Exception e) {
					logger.error(Jobs.IMPORTAR_PEDIDOS + " - Erro ao consumir fila no Linx.IO (producer), tentando novamente", e);
					try {
						Thread.sleep(1000);
						continue;
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
						break;
					}
				}

				// An empty or null batch is the normal end of the run, whatever the earlier
				// approximate count said.
				if (mensagens == null || mensagens.isEmpty()) {
					logger.info(Jobs.IMPORTAR_PEDIDOS + " - Nenhuma mensagem retornada pelo Linx.IO — encerrando consumo.");
					break;
				}

				for (MensagemPedido mensagem : mensagens) {
					boolean enfileirada = false;
					String id = mensagem.getBody().getOrderId();
					// add returns false when the id is already queued or in progress, so the
					// duplicate is skipped here without being counted or acknowledged.
					if (!idsEmFila.add(id)) {
						logger.info("{} - Ignorando pedido duplicado na fila local: {}", Jobs.IMPORTAR_PEDIDOS, id);
						continue;
					}

					try {
						// Waits up to 5 seconds for a free slot before treating the local queue as
						// full.
						enfileirada = filaLocal.offer(mensagem, 5, TimeUnit.SECONDS);
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
						break;
					}

					// Full-queue path: the counter goes up, the id is released, and after a
					// 2-second pause one more offer waits up to 10 seconds.
					if (!enfileirada) {
						consecutiveFullQueueCount++;
						logger.warn("{} - Fila local cheia ({}/{}) — aguardando antes de tentar novamente...", Jobs.IMPORTAR_PEDIDOS, consecutiveFullQueueCount, MAX_FULL_QUEUE_RETRIES);
						idsEmFila.remove(id);

						// This break leaves only the batch loop; the check after the batch then
						// leaves the outer loop. Example: the fifth failure in a row makes the
						// count 5, so both loops exit.
						if (consecutiveFullQueueCount >= MAX_FULL_QUEUE_RETRIES) {
							logger.error("{} - Fila local permaneceu cheia por muito tempo ({} tentativas consecutivas). Encerrando producer para evitar loop infinito.", Jobs.IMPORTAR_PEDIDOS, consecutiveFullQueueCount);
							break;
						}

						try {
							Thread.sleep(RETRY_DELAY_MS);
						} catch (InterruptedException ie) {
							Thread.currentThread().interrupt();
							break;
						}

						try {
							// A late success resets the counter; if this offer also times out, the
							// message stays unqueued in this run and the counter keeps its value.
							if (filaLocal.offer(mensagem, 10, TimeUnit.SECONDS)) {
								enfileirada = true;
								consecutiveFullQueueCount = 0;
							} else {
								logger.error("{} - Ainda não conseguiu enfileirar mensagem {} após espera extra.", Jobs.IMPORTAR_PEDIDOS, mensagem.getBody().getOrderId());
							}
						} catch (InterruptedException ie) {
							Thread.currentThread().interrupt();
							break;
						}
					} else {
						// Resetting on each first-try success makes only uninterrupted runs of
						// failures count toward the limit.
						consecutiveFullQueueCount = 0;
					}

					if (enfileirada) {
						consumed++;
					}
				}

				// The id set holds pending and running orders together, so the active figure
				// includes the pending ones.
				logger.info("{} - Status da fila local: {} pendentes, {} ativos, {} já processados",
						Jobs.IMPORTAR_PEDIDOS, filaLocal.size(), idsEmFila.size(), processedCount.get());

				// Needed because the break inside the batch loop cannot leave the outer while
				// loop.
				if (consecutiveFullQueueCount >= MAX_FULL_QUEUE_RETRIES) {
					break;
				}
			}
		} finally {
			// Runs on every exit from the producer, including exceptions, so the workers always
			// get the stop signal.
			logger.info("{} - Producer finalizado. Total de mensagens consumidas: {}. Aguardando workers...", Jobs.IMPORTAR_PEDIDOS, consumed);

			logger.info("{} - Producer finalizado. Enviando poison pills ({} workers)...", Jobs.IMPORTAR_PEDIDOS, poolSize);

			// One pill per worker, each taken by exactly one thread. put waits for free space, and
			// because the queue is FIFO the pills sit behind pending messages, so workers drain
			// real work first.
			for (int i = 0; i < poolSize; i++) {
				try {
					filaLocal.put(POISON_PILL);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					logger.warn("{} - Interrompido ao tentar enviar poison pill {}", Jobs.IMPORTAR_PEDIDOS, i + 1);
					break;
				}
			}

			logger.info("{} - Todas as poison pills foram enfileiradas com sucesso. Aguardando workers finalizarem...", Jobs.IMPORTAR_PEDIDOS);

			// shutdown only stops new tasks; the workers end through the pills, and shutdownNow
			// interrupts any still blocked in take after the one-hour limit or an interrupt.
			workers.shutdown();
			try {
				if (!workers.awaitTermination(1, TimeUnit.HOURS)) {
					logger.warn("{} - Timeout aguardando finalização dos workers — forçando shutdownNow()", Jobs.IMPORTAR_PEDIDOS);
					workers.shutdownNow();
				}
			} catch (InterruptedException e) {
				workers.shutdownNow();
				Thread.currentThread().interrupt();
			}
		}

		logger.info(Jobs.IMPORTAR_PEDIDOS + " - ImportacaoPedidoJob finalizado. Mensagens processadas = {}", processedCount.get());
	}

	/**
	 * Looks up the order by orderId. An unknown order is registered through
	 * registrarPedidoTelevendas and stored together with delivery, payment and gift data. A known
	 * order only has its notes and stored message JSON refreshed. Success ends in an ack; any
	 * Throwable goes to the catch below, which holds the message or, for a duplicate-key failure,
	 * acknowledges it.
	 */
	private void processarMensagemOrder(ConfiguracaoCliente configuracaoLinxIO, MensagemPedido mensagem) throws Exception {
		try {
			logger.debug(Jobs.IMPORTAR_PEDIDOS + " - PROCESSANDO PEDIDO COM IDENTIFICADOR ORDERID IGUAL A " + mensagem.getBody().getOrderId());
			PedidoEcommerce pedido = configuracaoLinxIO.getIntegracaoDao().getPedidoEcommerceByOrderId(mensagem.getBody().getOrderId());
			if (pedido == null) {
				String mktPlaceName = null;
				String mktPlaceOrderId = null;
				// PAID and COMPLETE store status PAGO, DUE stores NAO_PAGO, and CANCELED stores
				// nothing; statuses with no case also store nothing, yet all of these reach the
				// ack. A null status makes the enum switch throw NullPointerException, which the
				// catch handles.
				switch (mensagem.getBody().getPaymentStatus()) {
					case PAID:
					case COMPLETE:
						ResultadoProcessamentoPedido resultadoProcessamentoPedido = configuracaoLinxIO.getTelevendasService().registrarPedidoTelevendas(mensagem, configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl());
						if(mensagem.getBody().getDetails() != null && mensagem.getBody().getDetails().getMarketplace() != null) {
							mktPlaceName = mensagem.getBody().getDetails().getMarketplace().getName();
							mktPlaceOrderId = mensagem.getBody().getDetails().getMarketplace().getReferenceOrderId();
						}
						// Only the first fulfillment is read, and its locationId must parse as an
						// int; a NumberFormatException or an empty fulfillment list goes to the
						// catch after the order was already registered remotely.
						configuracaoLinxIO.getIntegracaoDao().inserirPedidoImportado(mensagem.getMessageId(),
								mensagem.getReceiptId(),
								resultadoProcessamentoPedido.getCodigoPedidoTelevendas(),
								StatusPedido.PAGO,
								mensagem.getBody().getOrderId(),
								mensagem.getBody().getFulfillments().get(0).getFulfillmentId(),
								Integer.parseInt(mensagem.getBody().getFulfillments().get(0).getLocationId()),
								new JSONObject(mensagem).toString(),
								new JSONObject(resultadoProcessamentoPedido.getPedidoTelevendas()).toString(),
								mktPlaceName, mktPlaceOrderId);
						configuracaoLinxIO.getIntegracaoService().inserirInformacoesEntrega(mensagem.getBody(),
								resultadoProcessamentoPedido.getCodigoPedidoTelevendas(),
								configuracaoLinxIO.getIntegracaoDao());
						configuracaoLinxIO.getIntegracaoService().incluirInfoPedidoPagamento(resultadoProcessamentoPedido.getCodigoPedidoTelevendas(), mensagem.getBody(), configuracaoLinxIO.getIntegracaoDao());
						// Each item is matched by comparing codigoErp as text with the item SKU;
						// the last match wins, and with no match the blank ItemTelevendas supplies
						// the codigoErp for the gift record.
						for (ItemPedidoEcommerce item : mensagem.getBody().getItems()) {
							ItemTelevendas itemTelevendas = new ItemTelevendas();
							for (ItemTelevendas itemTelevendasTodos : resultadoProcessamentoPedido.getPedidoTelevendas().getPedidoProdutos()) {
								if (itemTelevendasTodos.getCodigoErp().toString().equals(item.getSku().getSku()))
									itemTelevendas = itemTelevendasTodos;
							}
							if (item.isGiftPackage()) {
								configuracaoLinxIO.getIntegracaoDao().inserirInformacoesPresente(resultadoProcessamentoPedido.getCodigoPedidoTelevendas(), itemTelevendas.getCodigoErp(), 1);
							}
						}
						break;
					case DUE:
						// Same steps as the paid branch, except the stored status is NAO_PAGO.
						resultadoProcessamentoPedido = configuracaoLinxIO.getTelevendasService().registrarPedidoTelevendas(mensagem, configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl());
						if(mensagem.getBody().getDetails() != null && mensagem.getBody().getDetails().getMarketplace() != null) {
							mktPlaceName = mensagem.getBody().getDetails().getMarketplace().getName();
							mktPlaceOrderId = mensagem.getBody().getDetails().getMarketplace().getReferenceOrderId();
						}
						configuracaoLinxIO.getIntegracaoDao().inserirPedidoImportado(mensagem.getMessageId(),
								mensagem.getReceiptId(),
								resultadoProcessamentoPedido.getCodigoPedidoTelevendas(),
								StatusPedido.NAO_PAGO,
								mensagem.getBody().getOrderId(),
								mensagem.getBody().getFulfillments().get(0).getFulfillmentId(),
								Integer.parseInt(mensagem.getBody().getFulfillments().get(0).getLocationId()),
								new JSONObject(mensagem).toString(),
								new JSONObject(resultadoProcessamentoPedido.getPedidoTelevendas()).toString(),
								mktPlaceName, mktPlaceOrderId );
						configuracaoLinxIO.getIntegracaoService().inserirInformacoesEntrega(mensagem.getBody(),
								resultadoProcessamentoPedido.getCodigoPedidoTelevendas(),
								configuracaoLinxIO.getIntegracaoDao());
						logger.debug(Jobs.IMPORTAR_PEDIDOS + " - SALVANDO PEDIDO COM ORDERID IGUAL A  "
								+ mensagem.getBody().getOrderId());
						configuracaoLinxIO.getIntegracaoService().incluirInfoPedidoPagamento(resultadoProcessamentoPedido.getCodigoPedidoTelevendas(), mensagem.getBody(), configuracaoLinxIO.getIntegracaoDao());
						for (ItemPedidoEcommerce item : mensagem.getBody().getItems()) {
							ItemTelevendas itemTelevendas = new ItemTelevendas();
							for (ItemTelevendas itemTelevendasTodos : resultadoProcessamentoPedido.getPedidoTelevendas().getPedidoProdutos()) {
								if (itemTelevendasTodos.getCodigoErp().toString().equals(item.getSku().getSku()))
									itemTelevendas = itemTelevendasTodos;
							}
							if (item.isGiftPackage()) {
								configuracaoLinxIO.getIntegracaoDao().inserirInformacoesPresente(resultadoProcessamentoPedido.getCodigoPedidoTelevendas(), itemTelevendas.getCodigoErp(), 1);
							}
						}
						break;
					case CANCELED:
						// Nothing is stored for a cancelled payment, but the ack below still
						// removes the message from the queue.
						logger.info("Pedido com o orderId " + mensagem.getBody().getOrderId() + " veio com o status de pagamento cancelado.");
						break;
				}
			} else {
				logger.debug(Jobs.IMPORTAR_PEDIDOS + " - PEDIDO " + mensagem.getBody().getOrderId() + " JÁ FOI INTEGRADO ANTERIORMENTE!");
				logger.info(Jobs.IMPORTAR_PEDIDOS + " - VERIFICANDO SE O PEDIDO " + mensagem.getBody().getOrderId() + " POSSUI CAMPO OBSERVAÇÃO PREENCHIDO...");
				// Both updates run before either result is checked; a false result throws
				// IllegalStateException, which the catch turns into an error event and a hold.
				if (mensagem.getBody().getNotes() != null && !mensagem.getBody().getNotes().isEmpty()) {
					boolean atualizouJson = configuracaoLinxIO.getIntegracaoDao().atualizarJsonRecebidoIO(pedido,new JSONObject(mensagem).toString());
					boolean atualizouObs = configuracaoLinxIO.getIntegracaoDao().inserirObsPedido(pedido,mensagem.getBody().getNotes());
					if(!atualizouJson) {
						logger.info(Jobs.IMPORTAR_PEDIDOS + " - JSON RECEBIDO DO PEDIDO " + mensagem.getBody().getOrderId() +" NÃO FOI ATUALIZADO NO BANCO DE DADOS!");
						throw new IllegalStateException("JSON RECEBIDO do pedido " + mensagem.getBody().getOrderId() + " não foi atualizado no banco.");
					}
					logger.info(Jobs.IMPORTAR_PEDIDOS + " - JSON RECEBIDO DO PEDIDO " + mensagem.getBody().getOrderId() +" ATUALIZADO COM SUCESSO!");
					if(!atualizouObs) {
						logger.info(Jobs.IMPORTAR_PEDIDOS + " - OBSERVAÇÃO DO PEDIDO " + mensagem.getBody().getOrderId() +" NÃO FOI REGISTRADA!");
						throw new IllegalStateException("Observação do pedido " + mensagem.getBody().getOrderId() + " não foi atualizada no banco.");
					}
					logger.info(Jobs.IMPORTAR_PEDIDOS + " - OBSERVAÇÃO DO PEDIDO " + mensagem.getBody().getOrderId() +" REGISTRADA COM SUCESSO!");
				}
			}
			logger.debug(Jobs.IMPORTAR_PEDIDOS + " - SINALIZANDO ACK DO PEDIDO COM ORDERID IGUAL A  "
					+ mensagem.getBody().getOrderId());
			// Reached only when no step above threw, including for cancelled or unhandled
			// statuses.
			configuracaoLinxIO.getIntegracaoService().sinalizarAck(mensagem.getReceiptId(),
					mensagem.getMessageId(),
					mensagem.getBody().getOrderId(),
					configuracaoLinxIO.getIdFilaConsumoPedido(), Feedback.SUCESSO,
					MensagemAck.PEDIDO_IMPORTADO_COM_SUCESSO.getMensagem(),
					configuracaoLinxIO.getIdIntegracao(), IdentificadorLinxIO.TOPICO_PEDIDO);
		} catch (Throwable t) {
			// ExcecaoService maps the throwable to an Ack; null means the error is unmapped and
			// goes to the generic branch at the end.
			Ack ack = ExcecaoService.processarExcecao(t, mensagem);
			if (ack != null) {
				// Remote sales API failure: the error event also stores the order sent to that API
				// as JSON, or an empty string when there is none, then the message is held.
				if (t instanceof TelevendasApiException) {
					TelevendasApiException televendasApiException = (TelevendasApiException) t;
					t.printStackTrace();
					logger.error("TelevendasApiException \n" + televendasApiException.getRespostaErro().getMessage() + "\n" + televendasApiException.getRespostaErro().getData());
					configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(),
							new JSONObject(ack.getFeedbackContent().getAdditionalInfo()).toString(),
							mensagem.getMessageId(), new JSONObject(mensagem).toString(),
							mensagem.getBody().getOrderId(),
							televendasApiException.getPedidoTelevendas() != null ? new JSONObject(televendasApiException.getPedidoTelevendas()).toString() : "");
					configuracaoLinxIO.getLinxIOApiService().hold(mensagem.getReceiptId(), configuracaoLinxIO.getIdFilaConsumoPedido(),
							mensagem.getMessageId(), configuracaoLinxIO.getIdIntegracao(),
							IdentificadorLinxIO.TOPICO_PEDIDO);
				} else if (t instanceof BadProdutoException) {
					// Product errors record the event with no sales-order JSON and then hold the
					// message.
					BadProdutoException badProdutoException = (BadProdutoException) t;
					logger.error("BadProdutoException \n" + badProdutoException.getMessage() + "\n" + badProdutoException.getMessage());
					configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(),
							new JSONObject(ack.getFeedbackContent().getAdditionalInfo()).toString(),
							mensagem.getMessageId(), new JSONObject(mensagem).toString(),
							mensagem.getBody().getOrderId(), null);
					configuracaoLinxIO.getLinxIOApiService().hold(mensagem.getReceiptId(), configuracaoLinxIO.getIdFilaConsumoPedido(),
							mensagem.getMessageId(), configuracaoLinxIO.getIdIntegracao(),
							IdentificadorLinxIO.TOPICO_PEDIDO);
				} else {
					logger.error("ERRO GENÉRICO DA IMPORTACAO DE PEDIDO \n" + t.getMessage());
					// Pedido já gravado anteriormente: confirma o ack em vez de reter a mensagem
					if (t.getMessage() != null && t.getMessage().contains("Cannot insert duplicate key in object 'dbo.INTEGRADOR_LINX_ECOMMERCE_PEDIDO'")) {
						configuracaoLinxIO.getIntegracaoService().sinalizarAck(mensagem.getReceiptId(), mensagem.getMessageId(), mensagem.getBody().getOrderId(), configuracaoLinxIO.getIdFilaConsumoPedido(), Feedback.SUCESSO, MensagemAck.PEDIDO_IMPORTADO_COM_SUCESSO.getMensagem(), configuracaoLinxIO.getIdIntegracao(), IdentificadorLinxIO.TOPICO_PEDIDO);
					} else {
						// Any other mapped error is recorded and the message is held for a later
						// attempt.
						configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(),
								new JSONObject(ack.getFeedbackContent().getAdditionalInfo()).toString(),
								mensagem.getMessageId(), new JSONObject(mensagem).toString(),
								mensagem.getBody().getOrderId());
						configuracaoLinxIO.getLinxIOApiService().hold(mensagem.getReceiptId(), configuracaoLinxIO.getIdFilaConsumoPedido(),
								mensagem.getMessageId(), configuracaoLinxIO.getIdIntegracao(),
								IdentificadorLinxIO.TOPICO_PEDIDO);
					}
				}
			} else {
				// Unmapped error: a fixed message plus the raw exception text is recorded, and the
				// message is held.
				configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB,
						"Erro não mapeado na Integração de Pedidos, contactar suporte Linx",
						t.getMessage(), mensagem.getMessageId(), new JSONObject(mensagem).toString(),
						mensagem.getBody().getOrderId());
				configuracaoLinxIO.getLinxIOApiService().hold(mensagem.getReceiptId(), configuracaoLinxIO.getIdFilaConsumoPedido(),
						mensagem.getMessageId(), configuracaoLinxIO.getIdIntegracao(),
						IdentificadorLinxIO.TOPICO_PEDIDO);
			}
		}
	}
}
