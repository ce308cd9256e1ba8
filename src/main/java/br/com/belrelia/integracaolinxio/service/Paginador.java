/*
 * Sends a client table to the integration server in pages through a RegraProcessamento, as either
 * an incremental load based on change tracking or a full load. Both methods ask the rule for one
 * page after codigoEntidade, add the rows it reports, and move codigoEntidade to the last entity
 * code returned. They stop when a page comes back shorter than tamanhoPagina or the running total
 * reaches tamanhoRange; -1 means no range. The incremental method reads the stored and current
 * change-tracking versions through the client's integration DAO. On finishing, it records the
 * current version, updating the stored row if one existed and inserting one otherwise.
 */
package br.com.belrelia.integracaolinxio.service;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Classe serve para abstrair a lógica de paginar dados nas tabelas do cliente a serem enviadas para o LINX I/O,
 * particionando a consulta em "páginas".
 *
 */
@Service
public class Paginador 
{
	/**
	 * Most rows an incremental load may send. Read from property limiteDadosEnviarIO, 60000 when
	 * unset.
	 */
	@Value("${limiteDadosEnviarIO:60000}")
	private Integer LIMITE_DADOS_ENVIAR_IO;
	
	public void processarCargaComplementar(int codigoInicial, int tamanhoRange, int tamanhoPagina, 
			Jobs job, String nomeTabela, RegraProcessamento regraProcessamento, 
			ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException
	{
		int ultimoChangeTracking=0;
		int codigoEntidade = codigoInicial;
		int quantidadeProcessado = 0;
		
		// A finite range smaller than one page is rejected: range 500 with page 1000 throws
		// BadConfiguracaoException naming tamanhoPagina.
		if(tamanhoRange < tamanhoPagina && tamanhoRange!=-1)
        	throw new BadConfiguracaoException(job, "tamanhoPagina", Integer.toString(tamanhoPagina));
		
        boolean existeUltimoChangeTracking = false;
       
        // With no stored version, ultimoChangeTracking stays 0, so counting and paging start from
        // version 0 and the final write is an insert.
        if(configuracaoLinxIO.getIntegracaoDao().existeChangeTracking(nomeTabela, job))
        {
        	existeUltimoChangeTracking = true;
        	ultimoChangeTracking = configuracaoLinxIO.getIntegracaoDao().getUltimoChangeTracking(nomeTabela, job);
        }    	
		// Current version of the table, saved as the new baseline once the load ends.
		int novoChangeTracking = configuracaoLinxIO.getIntegracaoDao().getNovoChangeTracking(nomeTabela);
        
        //Obter quantidade de linhas a serem enviadas para o LINX I/O, com base no job atual
        Integer totalDadosEnviar = regraProcessamento.countDadosChangeTracking(ultimoChangeTracking, configuracaoLinxIO);
		
        // Worked case with the default limit: 70000 pending rows exceed 60000, so no page is
        // processed and the baseline still moves to the current version.
        if(totalDadosEnviar > LIMITE_DADOS_ENVIAR_IO)
        {
        	//Acima do limite, apenas atualiza o change tracking sem enviar os dados.
        	if(existeUltimoChangeTracking)
                configuracaoLinxIO.getIntegracaoDao().atualizarUltimoChangeTracking(nomeTabela, novoChangeTracking, job);
        	else
        		configuracaoLinxIO.getIntegracaoDao().inserirUltimoChangeTracking(nomeTabela, novoChangeTracking, job);
        }
        else
        {
	        // Paging runs only when the version advanced, or on the 0/0 case. When both versions
	        // are equal and non-zero, nothing is sent and nothing is stored.
	        if((ultimoChangeTracking < novoChangeTracking) || (ultimoChangeTracking==0 && novoChangeTracking==0))
	        {        
		        //Executar lógica de paginação
		        while(true)
		        {
		        	// Worked trim: range 2500, page 1000, 2000 already processed gives 2000+1000 >
		        	// 2500, so only 500 rows are requested.
		        	int quantidadeLinhas = 0;
		        	
		        	//Se o tamanhoRange != -1, então está configurado para trazer apenas uma quantidade
		        	//X de registros. Nesse caso, é necessário ajustar a quantidade de linhas(tamanhoPagina) 
		        	//para evitar passar o range.
		        	if(quantidadeProcessado+tamanhoPagina > tamanhoRange && tamanhoRange!=-1)
		        		quantidadeLinhas = (tamanhoRange - quantidadeProcessado);
		        	else
		        		quantidadeLinhas = tamanhoPagina;
		        	
		        	// The rule filters by ultimoChangeTracking; codigoEntidade 0 means the first
		        	// page.
		        	ResultadoProcessamento resultadoProcessamento = 
		        		regraProcessamento.
		        		processarPaginaDadosPorChangeTracking(codigoEntidade, quantidadeLinhas, 
		        				ultimoChangeTracking, configuracaoLinxIO);
		        	
		        	quantidadeProcessado += resultadoProcessamento.getQuantidadeProcessado();
		        		
		        	// The short-page test compares with tamanhoPagina, not quantidadeLinhas, so a
		        	// trimmed last page also ends the loop. For example, 500 rows back against a
		        	// page of 1000 stops, and the range test is true as well.
		        	if((tamanhoRange!=-1 && quantidadeProcessado>=tamanhoRange) || resultadoProcessamento.getQuantidadeProcessado() < tamanhoPagina)
		        	{	        	           	
		                if(existeUltimoChangeTracking)
		                	configuracaoLinxIO.getIntegracaoDao().atualizarUltimoChangeTracking(nomeTabela, novoChangeTracking, job);
		                else
		                	configuracaoLinxIO.getIntegracaoDao().inserirUltimoChangeTracking(nomeTabela, novoChangeTracking, job);
		                
		                //Sair pois a quantidadeProcessado é menor do que a página ou chegou no limite.
		                return;
		        	}
		        	else
		        		codigoEntidade = resultadoProcessamento.getUltimoCodigoEntidade();
		        }
	        }
        }
	}
	
	/**
	 * Same paging without change tracking or trimming, and nothing is stored at the end. The last
	 * page is not cut to the range: range 2500 with page 1000 runs three full pages, so 3000 rows
	 * stop the loop.
	 */
	public void processarCargaFull(int codigoInicial, int tamanhoRange, int tamanhoPagina, Jobs job, 
			RegraProcessamento regraProcessamento, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException
	{
		int codigoEntidade = codigoInicial;
		int quantidadeProcessado = 0;
		
		if(tamanhoRange < tamanhoPagina && tamanhoRange!=-1)
        	throw new BadConfiguracaoException(job, "tamanhoPagina", Integer.toString(tamanhoPagina));
	        
        //Executar lógica de paginação
        while(true)
        {
        	//Ignorar o change tracking
        	ResultadoProcessamento resultadoProcessamento = 
        		regraProcessamento.processarPaginaDados(codigoEntidade, tamanhoPagina, configuracaoLinxIO);
        	
        	quantidadeProcessado += resultadoProcessamento.getQuantidadeProcessado();
        		
        	// Exit on range reached or on a page returning fewer rows than requested, which marks
        	// the end of the data.
        	if((tamanhoRange!=-1 && quantidadeProcessado>=tamanhoRange) || resultadoProcessamento.getQuantidadeProcessado() < tamanhoPagina)
        	{	        	           	
                //Sair pois a quantidadeProcessado é menor do que a página ou chegou no limite.
                return;
        	}
        	else
        		codigoEntidade = resultadoProcessamento.getUltimoCodigoEntidade();
        }
	}		
}
