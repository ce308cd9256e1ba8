/*
 * Consumes one batch from the client's carrier order-handling queue and logs how many messages
 * came back. It sleeps 30 seconds when the batch is empty, or when any step throws.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemTratamentoPedido;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ImportacaoTratamentoPedidoBusJob implements JobImportacao {

    public Jobs JOB = Jobs.IMPORTAR_TRATAMENTO_PEDIDO_BUS;
    private Integer TAMANHO_POOL = 1;
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
        try {
            logger.info(Jobs.IMPORTAR_TRATAMENTO_PEDIDO_BUS + " - CONSUMINDO FILA DE TRATAMENTO DE PEDIDO (BUS CARRIER) NO LINX I/O");

            // Uses the client's own carrier order-handling queue id and integration id. A null
            // list would throw on size() and go to the catch.
            List<MensagemTratamentoPedido> mensagens = configuracaoLinxIO.getLinxIOApiService().consumirFilaTratamentoPedidoBusCarrier(
                    configuracaoLinxIO.getIdFilaTratamentoPedidoBus(), configuracaoLinxIO.getIdIntegracao());

            logger.debug(Jobs.IMPORTAR_TRATAMENTO_PEDIDO_BUS +
                    " - TOTAL DE MENSAGENS RECEBIDAS DA FILA DE TRATAMENTO DE PEDIDO (BUS CARRIER): " + mensagens.size());

            for (MensagemTratamentoPedido pedido : mensagens) {

            }

            // The pause happens only for an empty batch; otherwise the method returns at once.
            if (mensagens.isEmpty()) {
                Thread.sleep(30 * 1000);
            }
        } catch (Throwable t) {
            // The trace is printed and the method sleeps 30 seconds; an interrupt, before or during
            // the sleep, ends it and is kept in the thread's interrupt flag.
            t.printStackTrace();
            if (t instanceof InterruptedException) Thread.currentThread().interrupt();
            try {
                Thread.sleep(30 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
}
