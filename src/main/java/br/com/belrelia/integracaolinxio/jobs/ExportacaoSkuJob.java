/*
 * Exports SKUs through the shared Paginador, with ProcessadorSku as the per-page processor. Pages
 * hold 500 SKUs unless tamanhoPaginaSku overrides it. Complementary loads track the EST_PROD table
 * by default, the same default the product job monitors, while full loads page the given range
 * without a table name.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.JobExportacao;
import br.com.belrelia.integracaolinxio.processadores.ProcessadorSku;
import br.com.belrelia.integracaolinxio.service.Paginador;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ExportacaoSkuJob implements JobExportacao {

    @Value("${tamanhoPaginaSku:500}")
    private Integer TAMANHO_PAGINA_SKU;
    @Value("${tabelaMonitoradaSku:EST_PROD}")
    private String TABELA_MONITORADA_CARGA_SKU;
    @Autowired
    private Paginador paginador;
    @Autowired
    private ProcessadorSku processadorSku;
    /**
     * Job identifier passed to the paginator, which receives it for both load types.
     */
    public Jobs JOB = Jobs.EXPORTAR_SKUS;

    @Override
    public void enviarCargaComplementar(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        paginador.processarCargaComplementar(codigoInicial, tamanhoRange, TAMANHO_PAGINA_SKU, JOB, TABELA_MONITORADA_CARGA_SKU, processadorSku, configuracaoLinxIO);
    }

    @Override
    public void enviarCargaFull(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        paginador.processarCargaFull(codigoInicial, tamanhoRange, TAMANHO_PAGINA_SKU, JOB, processadorSku, configuracaoLinxIO);

    }
}
