/*
 * Deserializes an order message JSON string into MensagemPedido with Jackson, using a new
 * ObjectMapper on each call.
 */
package br.com.belrelia.integracaolinxio.utils;

import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemPedido;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ConvertJsonToObject {

    public static MensagemPedido jsonToCorpoMensagemPedido(String jsonPedido) {
        ObjectMapper mapper = new ObjectMapper();
        MensagemPedido pedidoIO = null;

        try {
            // Malformed or mismatched JSON is printed and swallowed, so callers receive null and
            // must check for it.
            pedidoIO = mapper.readValue(jsonPedido, MensagemPedido.class);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return pedidoIO;
    }

}
