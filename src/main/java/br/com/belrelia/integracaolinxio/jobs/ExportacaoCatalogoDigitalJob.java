/*
 * Spring job that exports digital-catalog data by passing paging to Paginador, together with the
 * catalog processor, a configured page size and a fixed monitored table name.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.JobExportacao;
import br.com.belrelia.integracaolinxio.processadores.ProcessadorCatalogoDigital;
import br.com.belrelia.integracaolinxio.service.Paginador;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ExportacaoCatalogoDigitalJob implements JobExportacao {
    /**
     * Page size handed to Paginador; 100 when the property is not set.
     */
    @Value("${tamanhoPaginaCatalogoDigital:100}")
    private Integer TAMANHO_PAGINA_CATALOGO_DIGITAL;
    /**
     * Table name Paginador receives for complementary loads; it is set in code, not read from a
     * property.
     */
    private String TABELA_MONITORADA_CATALOGO_DIGITAL = "INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL";

    @Autowired
    private Paginador paginador;
    @Autowired
    private ProcessadorCatalogoDigital processadorCatalogoDigital;
    private Jobs job = Jobs.EXPORTAR_CATALOGO_DIGITAL;

    @Override
    public void enviarCargaComplementar(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        // Passes the caller's start code and range on unchanged.
        paginador.processarCargaComplementar(codigoInicial, tamanhoRange, TAMANHO_PAGINA_CATALOGO_DIGITAL, job, TABELA_MONITORADA_CATALOGO_DIGITAL, processadorCatalogoDigital, configuracaoLinxIO);
    }

    @Override
    public void enviarCargaFull(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {


    }
}
