/*
 * Declares two export operations, one complementary and one full, both taking the first entity
 * code, the range size (-1 for no limit) and a ConfiguracaoCliente, and both allowed to throw
 * BadConfiguracaoException.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;

public interface JobExportacao {
    
    public void enviarCargaComplementar(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoCliente) throws BadConfiguracaoException;
    
    public void enviarCargaFull(int codigoInicial, int tamanhoRange, ConfiguracaoCliente configuracaoCliente) throws BadConfiguracaoException;
    
}
