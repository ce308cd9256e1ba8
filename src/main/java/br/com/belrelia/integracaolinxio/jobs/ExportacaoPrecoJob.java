/*
 * Exports product prices by delegating to the shared Paginador, with ProcessadorPreco as the
 * per-page processor. Full loads page over a code range. Complementary loads also name the
 * monitored table, which is EST_PROD_PRECO unless tabelaMonitoradaPreco overrides it. Both load
 * types use pages of 100 prices unless tamanhoPaginaPreco overrides it.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.JobExportacao;
import br.com.belrelia.integracaolinxio.processadores.ProcessadorPreco;
import br.com.belrelia.integracaolinxio.service.Paginador;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ExportacaoPrecoJob implements JobExportacao {

    @Value("${tabelaMonitoradaPreco:EST_PROD_PRECO}")
    private String TABELA_MONITORADA_PRECO;

    @Autowired
    private Paginador paginador;
    @Autowired
    private ProcessadorPreco processadorPreco;
    @Value("${tamanhoPaginaPreco:100}")
    private Integer TAMANHO_PAGINA_PRECO;
    /**
     * Job identifier handed to the paginator for both full and complementary loads.
     */
    public Jobs JOB = Jobs.EXPORTAR_PRECOS;

    @Override
    public void enviarCargaFull(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        paginador.processarCargaFull(codigoInicial, tamanhoRange, TAMANHO_PAGINA_PRECO, JOB, processadorPreco, configuracaoLinxIO);
    }

    @Override
    public void enviarCargaComplementar(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        paginador.processarCargaComplementar(codigoInicial, tamanhoRange, TAMANHO_PAGINA_PRECO, JOB, TABELA_MONITORADA_PRECO, processadorPreco, configuracaoLinxIO);
    }

}
