/*
 * Spring job that exports stock data. Both the complementary and the full load pass paging to
 * Paginador with the stock processor and the configured page size. Only the complementary load
 * also receives the monitored table name.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.JobExportacao;
import br.com.belrelia.integracaolinxio.processadores.ProcessadorEstoque;
import br.com.belrelia.integracaolinxio.service.Paginador;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ExportacaoEstoqueJob implements JobExportacao {

    public Jobs JOB = Jobs.EXPORTAR_ESTOQUE;

    /**
     * Table handed to Paginador for complementary loads; EST_PROD_CPL when the property is not
     * set.
     */
    @Value("${tabelaMonitoradaCargaEstoque:EST_PROD_CPL}")
    private String TABELA_MONITORADA_CARGA_ESTOQUE;

    /**
     * Page size for both load types; 100 when the property is not set.
     */
    @Value("${tamanhoPaginaEstoque:100}")
    private Integer TAMANHO_PAGINA_ESTOQUE;

    @Autowired
    private Paginador paginador;

    @Autowired
    private ProcessadorEstoque processadorEstoque;

    @Override
    public void enviarCargaComplementar(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        // Start code and range come straight from the caller.
        paginador.processarCargaComplementar(codigoInicial, tamanhoRange, TAMANHO_PAGINA_ESTOQUE, JOB, TABELA_MONITORADA_CARGA_ESTOQUE, processadorEstoque, configuracaoLinxIO);
    }

    @Override
    public void enviarCargaFull(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        // The full load passes no table name to Paginador.
        paginador.processarCargaFull(codigoInicial, tamanhoRange, TAMANHO_PAGINA_ESTOQUE, JOB, processadorEstoque, configuracaoLinxIO);
    }

}
