/*
 * Declares one job step that runs with a given ConfiguracaoCliente.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;

public interface JobImportacao {
    
    void processarJob(ConfiguracaoCliente configuracaoCliente);
    
}
