/*
 * Declares two export operations, one complementary and one full, both taking sequenciaCd,
 * sequenciaCen and a ConfiguracaoCliente and both allowed to throw BadConfiguracaoException.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;

public interface JobExportacao {
    
    public void enviarCargaComplementar(int sequenciaCd, int sequenciaCen, ConfiguracaoCliente configuracaoCliente) throws BadConfiguracaoException;
    
    public void enviarCargaFull(int sequenciaCd, int sequenciaCen, ConfiguracaoCliente configuracaoCliente) throws BadConfiguracaoException;
    
}
