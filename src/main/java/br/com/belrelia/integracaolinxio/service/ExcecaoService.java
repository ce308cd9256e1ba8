/*
 * Turns exceptions into error records for both directions of the integration. For imported order,
 * customer and payment-status messages, the processarExcecao overloads build an ERROR Ack that
 * carries the message's receipt id and entity id, plus a feedback message and extra info chosen by
 * exception type. For exports, the one-argument overload returns a ResultadoProcessamentoExcecao
 * with a message and details. Each overload tests the exception type in a fixed order and ends in
 * a generic branch. Connection failures (ResourceAccessException,
 * CannotGetJdbcConnectionException) make every Ack overload return null, so callers must check for
 * null before using the result. All methods are static and keep no state.
 */
package br.com.belrelia.integracaolinxio.service;

import br.com.belrelia.integracaolinxio.enums.TipoFeedback;
import br.com.belrelia.integracaolinxio.excecao.BadProdutoException;
import br.com.belrelia.integracaolinxio.excecao.LinxIOApiException;
import br.com.belrelia.integracaolinxio.excecao.ProcessamentoClienteException;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.ConteudoFeedback;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoExcecao;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemCliente;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemStatusEntrega;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemStatusPagamento;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONObject;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.web.client.ResourceAccessException;

public class ExcecaoService {
    public static Ack montarAck(TelevendasApiException televendasApiException, String receiptId, String messageId, String entityId, String idFila) {
        Ack ack = new Ack();
        ack.setEntityId(entityId);
        ConteudoFeedback conteudoFeedback = new ConteudoFeedback();
        ack.setFeedbackContent(conteudoFeedback);
        ack.setReceiptId(receiptId);
        ack.setType(TipoFeedback.ERROR);
        return null;
    }

    /**
     * The Ack is filled before the type checks, so the message, its body and its receipt id must
     * be non-null even when the result ends up null.
     */
    public static Ack processarExcecao(Throwable t, MensagemPedido mensagemPedido) {
        Ack ack = new Ack();
        ack.setEntityId(mensagemPedido.getBody().getOrderId());
        ConteudoFeedback conteudoFeedback = new ConteudoFeedback();
        ack.setFeedbackContent(conteudoFeedback);
        ack.setReceiptId(mensagemPedido.getReceiptId());
        ack.setType(TipoFeedback.ERROR);

        // The order row already exists. ExceptionUtils.getMessage yields the simple class name, a
        // colon and the message, e.g. "DuplicateKeyException: <message>", stored in a map under
        // the key "detalhes".
        if (t instanceof DuplicateKeyException) {
            conteudoFeedback.setMessage("Erro ao importador pedido, pedido já foi importado anteriormente");
            Map<String, Object> detalhes = new HashMap<>();
            detalhes.put("detalhes", ExceptionUtils.getMessage(t));
            conteudoFeedback.setAdditionalInfo(detalhes);
        } else if (t instanceof TelevendasApiException) {
            TelevendasApiException televendasApiException = (TelevendasApiException) t;
            conteudoFeedback.setMessage("Erro de importação de pedido, a API do Televendas retornou erro de validação favor entrar em contato com o time de frente de loja");
            // The API's error response is passed through as the extra info without being wrapped.
            conteudoFeedback.setAdditionalInfo(televendasApiException.getRespostaErro());
        } else if (t instanceof BadProdutoException) {
            BadProdutoException badProdutoException = (BadProdutoException) t;
            // The exception message appears twice: prefixed with "BadProdutoException: " in the
            // text, and bare as the extra info.
            conteudoFeedback.setMessage("BadProdutoException: " + badProdutoException.getMessage());
            conteudoFeedback.setAdditionalInfo(badProdutoException.getMessage());
        } else if (t instanceof ResourceAccessException || t instanceof CannotGetJdbcConnectionException) {
            // No Ack is built for network or JDBC connection failures; the half-built Ack above is
            // discarded.
            return null;
        } else {
            // Only the order overload prints the stack trace, to standard error, before building
            // the generic feedback.
            t.printStackTrace();
            conteudoFeedback.setMessage("Erro ao importar pedido, ocorreu um problema inesperado no conector favor contactar o time de integrações");
            Map<String, Object> detalhes = new HashMap<>();
            detalhes.put("detalhes", ExceptionUtils.getMessage(t));
            conteudoFeedback.setAdditionalInfo(detalhes);
        }

        return ack;
    }

    /**
     * Customer-message variant. Unlike the order overload, its extra info for non-API errors is a
     * JSONObject with the key "erro" instead of a map keyed "detalhes", and it has no
     * duplicate-key case.
     */
    public static Ack processarExcecao(Throwable t, MensagemCliente mensagemCliente) {
        Ack ack = new Ack();
        ack.setEntityId(mensagemCliente.getBody().getCustomerId());
        ConteudoFeedback conteudoFeedback = new ConteudoFeedback();
        ack.setFeedbackContent(conteudoFeedback);
        ack.setReceiptId(mensagemCliente.getReceiptId());
        ack.setType(TipoFeedback.ERROR);

        // The API exception is checked before the connection failures. The branches are separate
        // instanceof tests, so the order only matters if one exception type extends another.
        if (t instanceof TelevendasApiException) {
            TelevendasApiException televendasApiException = (TelevendasApiException) t;
            conteudoFeedback.setMessage("Erro de importação de cliente, a API do Televendas retornou erro de validação, favor contactar o time de frente de loja");
            conteudoFeedback.setAdditionalInfo(televendasApiException.getRespostaErro());
        } else if (t instanceof ResourceAccessException || t instanceof CannotGetJdbcConnectionException) {
            return null;
        } else if (t instanceof ProcessamentoClienteException) {
            // Used when a required field was missing from the customer data received.
            conteudoFeedback.setMessage("Erro ao importar cliente, ocorreu uma falha de processamento do cliente recebido do ecommerce, algum campo obrigatório não foi enviado");
            JSONObject erro = new JSONObject();
            erro.put("erro", ExceptionUtils.getMessage(t));
            conteudoFeedback.setAdditionalInfo(erro);
        } else if (t instanceof BadProdutoException) {
            conteudoFeedback.setMessage("Erro ao importar pedido, o pedido possui um produto que não possui cadastro de código de barra no ERP");
            JSONObject erro = new JSONObject();
            erro.put("erro", ExceptionUtils.getMessage(t));
            conteudoFeedback.setAdditionalInfo(erro);
        } else {
            conteudoFeedback.setMessage("Erro ao importar cliente, ocorreu um problema inesperado no conector favor contactar o time de integrações");
            JSONObject erro = new JSONObject();
            erro.put("erro", ExceptionUtils.getMessage(t));
            conteudoFeedback.setAdditionalInfo(erro);
        }

        return ack;
    }

    /**
     * Payment-status variant: it takes the entity id from the body's orderId and otherwise follows
     * the same branch order as the customer overload.
     */
    public static Ack processarExcecao(Throwable t, MensagemStatusPagamento mensagemStatusPagamento) {
        Ack ack = new Ack();
        ack.setEntityId(mensagemStatusPagamento.getBody().getOrderId());
        ConteudoFeedback conteudoFeedback = new ConteudoFeedback();
        ack.setFeedbackContent(conteudoFeedback);
        ack.setReceiptId(mensagemStatusPagamento.getReceiptId());
        ack.setType(TipoFeedback.ERROR);

        if (t instanceof TelevendasApiException) {
            TelevendasApiException televendasApiException = (TelevendasApiException) t;
            conteudoFeedback.setMessage("Erro de importação de cliente, a API do Televendas retornou erro de validação, favor contactar o time de frente de loja");
            conteudoFeedback.setAdditionalInfo(televendasApiException.getRespostaErro());
        } else if (t instanceof ResourceAccessException || t instanceof CannotGetJdbcConnectionException) {
            // The connection-failure rule is the same as in the other Ack overloads: the caller
            // gets null.
            return null;
        } else if (t instanceof ProcessamentoClienteException) {
            conteudoFeedback.setMessage("Erro ao importar cliente, ocorreu uma falha de processamento do cliente recebido do ecommerce, algum campo obrigatório não foi enviado");
            JSONObject erro = new JSONObject();
            erro.put("erro", ExceptionUtils.getMessage(t));
            conteudoFeedback.setAdditionalInfo(erro);
        } else if (t instanceof BadProdutoException) {
            conteudoFeedback.setMessage("Erro ao importar pedido, o pedido possui um produto que não possui cadastro de código de barra no ERP");
            JSONObject erro = new JSONObject();
            erro.put("erro", ExceptionUtils.getMessage(t));
            conteudoFeedback.setAdditionalInfo(erro);
        } else {
            conteudoFeedback.setMessage("Erro ao importar cliente, ocorreu um problema inesperado no conector favor contactar o time de integrações");
            JSONObject erro = new JSONObject();
            erro.put("erro", ExceptionUtils.getMessage(t));
            // The generic fallback catches every remaining type, so apart from the null case an
            // Ack is always returned.
            conteudoFeedback.setAdditionalInfo(erro);
        }

        return ack;
    }

    /**
     * Delivery-status variant: the entity id is the body's orderId; a sales-service refusal keeps
     * its error response as extra info, and any other failure but a connection one gets the
     * generic message with the error under "erro".
     */
    public static Ack processarExcecao(Throwable t, MensagemStatusEntrega mensagemStatusEntrega) {
        Ack ack = new Ack();
        ack.setEntityId(mensagemStatusEntrega.getBody().getOrderId());
        ConteudoFeedback conteudoFeedback = new ConteudoFeedback();
        ack.setFeedbackContent(conteudoFeedback);
        ack.setReceiptId(mensagemStatusEntrega.getReceiptId());
        ack.setType(TipoFeedback.ERROR);

        if (t instanceof TelevendasApiException) {
            TelevendasApiException televendasApiException = (TelevendasApiException) t;
            conteudoFeedback.setMessage("Erro de importação de status de entrega, a API do Televendas retornou erro de validação, favor contactar o time de frente de loja");
            conteudoFeedback.setAdditionalInfo(televendasApiException.getRespostaErro());
        } else if (t instanceof ResourceAccessException || t instanceof CannotGetJdbcConnectionException) {
            return null;
        } else {
            conteudoFeedback.setMessage("Erro ao importar status de entrega, ocorreu um problema inesperado no conector favor contactar o time de integrações");
            JSONObject erro = new JSONObject();
            erro.put("erro", ExceptionUtils.getMessage(t));
            conteudoFeedback.setAdditionalInfo(erro);
        }

        return ack;
    }

    /**
     * Export-side variant. It never returns null: every exception yields a message and details,
     * with connection failures checked before the API validation exception.
     */
    public static ResultadoProcessamentoExcecao processarExcecao (Throwable t) {
        ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = new ResultadoProcessamentoExcecao();

        if (t instanceof ResourceAccessException || t instanceof CannotGetJdbcConnectionException) {
            resultadoProcessamentoExcecao.setMensagem("Erro ao enviar carga para o Linx IO. O erro foi causado por falha de comunicação com a API do Linx IO ou banco de dados SQL Server.");
            resultadoProcessamentoExcecao.setDetalhesExcecao(ExceptionUtils.getMessage(t));
        } else if (t instanceof LinxIOApiException) {
            LinxIOApiException linxIOApiException = (LinxIOApiException) t;
            resultadoProcessamentoExcecao.setMensagem("Erro ao enviar carga para o Linx IO. A API do Linx IO retornou um erro de validação.");
            // For the API validation exception, the details come from its error response instead
            // of the exception message.
            resultadoProcessamentoExcecao.setDetalhesExcecao(linxIOApiException.getRespostaErro());
        } else {
            resultadoProcessamentoExcecao.setMensagem("Erro ao enviar carga para o Linx IO. O erro foi causado por uma situação inesperada.");
            // Any other Throwable, including Errors, falls here with the "SimpleClassName:
            // message" text as its details.
            resultadoProcessamentoExcecao.setDetalhesExcecao(ExceptionUtils.getMessage(t));
        }

        return resultadoProcessamentoExcecao;
    }
}
