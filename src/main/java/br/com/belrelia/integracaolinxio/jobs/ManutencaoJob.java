/*
 * Clears seven control tables in a fixed order, one after another: stock, price, product, branch,
 * SKU, customer and error events. Each table name is passed to the client DAO's
 * limparTabelaControle, with log lines at the start and the end.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.model.JobImportacao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ManutencaoJob implements JobImportacao {

    /**
     * The table names are passed verbatim to the DAO, so they must match the database table names
     * exactly.
     */
    private String tabelaControleEstoque = "INTEGRADOR_LINX_ECOMMERCE_ESTOQUE";
    private String tabelaControlePreco = "INTEGRADOR_LINX_ECOMMERCE_PRECO";
    private String tabelaControleProduto = "INTEGRADOR_LINX_ECOMMERCE_PRODUTO";
    private String tabelaControleFilial = "INTEGRADOR_LINX_ECOMMERCE_FILIAL";
    private String tabelaControleSku = "INTEGRADOR_LINX_ECOMMERCE_SKU";
    private String tabelaControleCliente = "INTEGRADOR_LINX_ECOMMERCE_CLIENTE";
    private String tabelaEventoErro = "INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO";
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
        logger.info("INICIANDO MANUTENÇÃO DE TABELAS...");
        // There is no try/catch here. If one clear throws, the later tables stay uncleared, the
        // finish line is not logged, and the exception reaches the caller.
        configuracaoLinxIO.getIntegracaoDao().limparTabelaControle(tabelaControleEstoque);
        configuracaoLinxIO.getIntegracaoDao().limparTabelaControle(tabelaControlePreco);
        configuracaoLinxIO.getIntegracaoDao().limparTabelaControle(tabelaControleProduto);
        configuracaoLinxIO.getIntegracaoDao().limparTabelaControle(tabelaControleFilial);
        configuracaoLinxIO.getIntegracaoDao().limparTabelaControle(tabelaControleSku);
        configuracaoLinxIO.getIntegracaoDao().limparTabelaControle(tabelaControleCliente);
        configuracaoLinxIO.getIntegracaoDao().limparTabelaControle(tabelaEventoErro);
        logger.info("MANUTENÇÃO FINALIZADA COM SUCESSO...");
    }
}
