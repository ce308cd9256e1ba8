/*
 * Pulls invoices from the API behind getPluggToApiService and queues selected ones for XML import.
 * When that service is configured, processarJob requests today's invoices page by page, following
 * the hash returned with each response. Invoices of type sale, symbolic_inbound_return or inbound
 * are checked against already processed ones and inserted for import only when that check returns
 * -1. An invoice that fails is logged and skipped, while a failing request ends the run.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.Invoice;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.ResponseInvoice;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.Result;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ImportacaoNfPluggTo implements JobImportacao {

    public Jobs JOB = Jobs.IMPORTAR_NOTA_FISCAL_PLUGG_TO;
    private Integer TAMANHO_POOL = 1;
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * The SpEL default makes this null when the property is absent, and that null is passed as is
     * to consultaNFs.
     */
    @Value("${serieNf:#{null}}")
    private String serieNf;


    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {

        if (configuracaoLinxIO.getPluggToApiService() != null) {


            try {
                logger.info(Jobs.IMPORTAR_NOTA_FISCAL_PLUGG_TO + " - CONSUMINDO NOTAS FISCAIS DA PLUGG.TO");


                ResponseInvoice responseInvoice = null;
                String next = null;
                do {

                    Date date = new Date();
                    // The date is recomputed for every page in the JVM default time zone, so a run
                    // that crosses midnight uses the next day's date on later pages.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = sdf.format(date);
                    responseInvoice = configuracaoLinxIO.getPluggToApiService().consultaNFs(formattedDate, serieNf, next);
                    logger.info(Jobs.IMPORTAR_NOTA_FISCAL_PLUGG_TO + " - TOTAL DE NFs RECEBIDAS DA PLUGG.TO: " + responseInvoice.getTotal());

                    for (Result result : responseInvoice.getResult()) {

                        try {
                            Invoice invoice = result.getInvoice();
                            // A null nfeType throws here and is caught per invoice, so that
                            // invoice is skipped and the loop continues.
                            if(invoice.getNfeType().equals("sale") || invoice.getNfeType().equals("symbolic_inbound_return") || invoice.getNfeType().equals("inbound")){
                                int cdNfExistente = configuracaoLinxIO.getIntegracaoDao().verificaNfProcessada(invoice);

                                // Only a return of exactly -1 passes this check; 0 and any other
                                // negative value do not insert.
                                if (cdNfExistente == -1) {

                                    configuracaoLinxIO.getIntegracaoDao().inserirImportacaoXML(invoice);
                                    logger.info("IMPORTAÇÃO XML -  NF : " + invoice.getNumber() + " - Tipo: " + invoice.getNfeType() + " incluída na pendência para o NF Server");

                                }
                            }
                        } catch (Throwable t) {
                            logger.error("ERRO AO PROCESSAR IMPORTAÇÃO DE XML");
                            t.printStackTrace();
                        }

                    }


                    // Carries this page's hash into the next request; the loop repeats only while
                    // a response shows exactly 50 invoices, so a page showing 37 ends the run.
                    next = responseInvoice.getHashNext();

                } while (responseInvoice.getShowing() == 50L);

            } catch (Throwable t) {
                // A failed request or a null result list ends the run with only a stack trace;
                // invoices inserted from earlier pages stay inserted.
                t.printStackTrace();
            }
        } else {
            logger.info(Jobs.IMPORTAR_NOTA_FISCAL_PLUGG_TO + " - URL DA API PLUGG.TO NÃO CONFIGURADA!");

        }
    }
}
