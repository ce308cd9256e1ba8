/*
 * Spring job that exports branch data through Paginador, always passing 0 and -1 instead of the
 * range arguments it receives. The complementary load runs once with ProcessadorFilial over the
 * configured table. When the DAO's getConfigLinxIO flag is true, it runs a second time with
 * ProcessadorFilialIO over LINX_IO_FILIAL. The full load uses only ProcessadorFilial.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.JobExportacao;
import br.com.belrelia.integracaolinxio.processadores.ProcessadorFilial;
import br.com.belrelia.integracaolinxio.processadores.ProcessadorFilialIO;
import br.com.belrelia.integracaolinxio.service.Paginador;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ExportacaoFilialJob implements JobExportacao {

    @Autowired
    private ProcessadorFilial processadorFilial;

    @Autowired
    private ProcessadorFilialIO processadorFilialIO;

    @Autowired
    private Paginador paginador;

    /**
     * Page size shared by every Paginador call here; 500 when the property is not set.
     */
    @Value("${tamanhoPaginaFilial:500}")
    private Integer TAMANHO_PAGINA_FILIAL;

    /**
     * Table for the first complementary pass; PRC_FILIAL when the property is not set.
     */
    @Value("${tabelaMonitoradaCargaFilial:PRC_FILIAL}")
    private String NOME_TABELA_FILIAL;

    public Jobs JOB = Jobs.EXPORTAR_FILIAIS;

    @Override
    public void enviarCargaComplementar(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        paginador.processarCargaComplementar(0, -1,TAMANHO_PAGINA_FILIAL,JOB,NOME_TABELA_FILIAL,processadorFilial,configuracaoLinxIO);
        // The flag is read after the first pass has finished, so the first pass runs whatever it
        // returns.
        if(configuracaoLinxIO.getIntegracaoDao().getConfigLinxIO()) {
            paginador.processarCargaComplementar(0, -1, TAMANHO_PAGINA_FILIAL, JOB, "LINX_IO_FILIAL", processadorFilialIO, configuracaoLinxIO);
        }
    }

    @Override
    public void enviarCargaFull(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        // The full load runs only the ProcessadorFilial pass and passes no table name.
        paginador.processarCargaFull(0, -1,TAMANHO_PAGINA_FILIAL,JOB,processadorFilial,configuracaoLinxIO);
    }
}
