/*
 * Binds the list of client-specific settings from configuration properties under the config
 * prefix, as config.especifico. It finds the entry for a given client by comparing tenant ids.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.ConfiguracaoEspecificaCliente;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@ConfigurationProperties(prefix = "config")
@EnableConfigurationProperties(ConfiguracaoEspecifica.class)
@Configuration
public class ConfiguracaoEspecifica {

    private List<ConfiguracaoEspecificaCliente> especifico;

    public List<ConfiguracaoEspecificaCliente> getEspecifico() {
        return especifico;
    }

    public void setEspecifico(List<ConfiguracaoEspecificaCliente> especifico) {
        this.especifico = especifico;
    }

    /**
     * Scans the list in order and returns the first entry whose tenant id equals the argument, so
     * when tenant ids are duplicated the earlier entry wins. With no match, including when the
     * argument is null, it throws BadConfiguracaoException. If the list was never bound, it is
     * null and the loop throws NullPointerException.
     */
    public ConfiguracaoEspecificaCliente getConfiguracaoEspecificaPorCliente(String cliente) throws BadConfiguracaoException {
        for (ConfiguracaoEspecificaCliente configuracaoEspecificaCliente : especifico) {
            if (configuracaoEspecificaCliente.getTenantId().equals(cliente))
                return configuracaoEspecificaCliente;
        }
        throw new BadConfiguracaoException(Jobs.POPULAR_CONFIGURACAO_LINX_IO, "especifico", "AUSENTE");
    }

}
