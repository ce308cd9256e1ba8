/*
 * Exports products through the shared Paginador with ProcessadorProduto, in pages of 200 by
 * default. A complementary load always scans the configured monitored table, EST_PROD by default.
 * When the integration DAO's getConfigLinxIO returns true, it then runs a second pass over the
 * same code range against the LINX_IO_PROD table. A full load pages the range with no monitored
 * table.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.JobExportacao;
import br.com.belrelia.integracaolinxio.processadores.ProcessadorProduto;
import br.com.belrelia.integracaolinxio.service.Paginador;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ExportacaoProdutoJob implements JobExportacao {

    @Value("${tamanhoPaginaProdutos:200}")
    public Integer TAMANHO_PAGINA_PRODUTOS;
    @Value("${tabelaMonitoradaCargaProduto:EST_PROD}")
    public String TABELA_MONITORADA_CARGA_PRODUTO;

    public Jobs JOB = Jobs.EXPORTAR_PRODUTOS;

    @Autowired
    private Paginador paginador;

    @Autowired
    private ProcessadorProduto processadorProduto;

    @Override
    public void enviarCargaComplementar(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        paginador.processarCargaComplementar(codigoInicial, tamanhoRange, TAMANHO_PAGINA_PRODUTOS, JOB, TABELA_MONITORADA_CARGA_PRODUTO, processadorProduto, configuracaoLinxIO);
        // The second pass reuses the same range, page size, job and processor, so only the table
        // name differs; it is skipped if the first pass throws BadConfiguracaoException.
        if (configuracaoLinxIO.getIntegracaoDao().getConfigLinxIO())
            paginador.processarCargaComplementar(codigoInicial, tamanhoRange, TAMANHO_PAGINA_PRODUTOS, JOB, "LINX_IO_PROD", processadorProduto, configuracaoLinxIO);
    }

    @Override
    public void enviarCargaFull(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoLinxIO) throws BadConfiguracaoException {
        paginador.processarCargaFull(codigoInicial, tamanhoRange, TAMANHO_PAGINA_PRODUTOS, JOB, processadorProduto, configuracaoLinxIO);
    }
}
