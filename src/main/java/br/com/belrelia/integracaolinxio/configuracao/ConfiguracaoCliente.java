/*
 * Holds one client's integration settings: queue identifiers, topic names, system credentials, a
 * first-load flag, the client-specific settings object, and the DAOs and services used to act for
 * that client. Two constructors fill different parts. One takes the DAOs and services; the other
 * copies identifiers and the first-load flag from the current row of a JDBC ResultSet. Neither
 * constructor fills the topics, client name, credentials, price, stock or promotion DAOs, or the
 * specific settings, so these stay null until their setters are called. The class is a mutable
 * holder with no checks of its own, so callers decide when an instance is complete.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.dao.EstoqueCatalogoPadraoDao;
import br.com.belrelia.integracaolinxio.dao.EstoqueDao;
import br.com.belrelia.integracaolinxio.dao.FilialDao;
import br.com.belrelia.integracaolinxio.dao.IntegracaoDao;
import br.com.belrelia.integracaolinxio.dao.PrecoDao;
import br.com.belrelia.integracaolinxio.dao.ProdutoDao;
import br.com.belrelia.integracaolinxio.dao.PromocaoDao;
import br.com.belrelia.integracaolinxio.dao.SkuDao;
import br.com.belrelia.integracaolinxio.dao.TelevendasDao;
import br.com.belrelia.integracaolinxio.dao.UltimoEstadoDao;
import br.com.belrelia.integracaolinxio.model.ConfiguracaoEspecificaCliente;
import br.com.belrelia.integracaolinxio.service.IntegracaoService;
import br.com.belrelia.integracaolinxio.service.LinxIOApiService;
import br.com.belrelia.integracaolinxio.service.PluggToApiService;
import br.com.belrelia.integracaolinxio.service.TelevendasService;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ConfiguracaoCliente {

    /**
     * Integration and e-commerce identifiers. The ResultSet constructor reads both with all spaces
     * removed, and it requires their columns to be non-null.
     */
    private String idIntegracao;
    private String idEcommerce;
    /**
     * Queue identifiers read by the ResultSet constructor. The feedback queue is required; the
     * others stay null when their column is NULL.
     */
    private String idFilaConsumoPedido;
    private String idFilaConsumoFeedback;
    private String idFilaConsumoCliente;
    private String idFilaCancelamentoPedido;
    private String idFilaStatusPagamento;
    private String idFilaStatusEntrega;
    private String idFilaStatusEntregaBus;
    private String idFilaTratamentoPedidoBus;
    /**
     * Topic names are never set by either constructor; they are filled only through their setters.
     */
    private String topicoEnvioProduto;
    private String topicoEnvioSku;
    private String topicoEnvioEstoque;
    private String topicoEnvioPreco;
    private String topicoEnvioFilial;
    private String topicoEnvioStatusPagamento;
    private String topicoStatusEntrega;
    private String topicoCancelamentoPedido;
    private String topicoNotificarTransportadora;
    private String topicoTratamentoPedido;
    private String cliente;
    /**
     * System user and password are plain strings set only through their setters.
     */
    private String usuarioSistema;
    private String senhaSistema;
    /**
     * Collaborators used for this client. The service constructor sets all of them except the
     * price, stock and promotion DAOs; the ResultSet constructor sets none of them.
     */
    private ProdutoDao produtoDao;
    private EstoqueDao estoqueDao;
    private PrecoDao precoDao;
    private FilialDao filialDao;
    private IntegracaoDao integracaoDao;
    private SkuDao skuDao;
    private TelevendasDao televendasDao;
    private UltimoEstadoDao ultimoEstadoDao;
    private TelevendasService televendasService;
    private LinxIOApiService linxIOApiService;
    private IntegracaoService integracaoService;
    /**
     * Defaults to false, so an instance built by the service constructor reads as not being a
     * first load. Because the field is a Boolean, setPrimeiraCarga(null) can still make the getter
     * return null.
     */
    private Boolean primeiraCarga = false;
    /**
     * No constructor sets this, so it is null until setConfiguracaoEspecificaCliente is called.
     */
    private ConfiguracaoEspecificaCliente configuracaoEspecificaCliente;
    private PluggToApiService pluggToApiService;
    private PromocaoDao promocaoDao;

    /**
     * Wires the DAOs and services used to act for a client. It leaves precoDao, estoqueDao and
     * promocaoDao null, along with every identifier, topic and credential; primeiraCarga keeps its
     * false default.
     */
    public ConfiguracaoCliente(UltimoEstadoDao ultimoEstadoDao, ProdutoDao produtoDao, FilialDao filialDao,
                               IntegracaoDao integracaoDao, SkuDao skuDao, TelevendasDao televendasDao,
                               IntegracaoService integracaoService, TelevendasService televendasService,
                               LinxIOApiService linxIOApiService, PluggToApiService pluggToApiService) {
        this.setProdutoDao(produtoDao);
        this.setFilialDao(filialDao);
        this.setIntegracaoDao(integracaoDao);
        this.setSkuDao(skuDao);
        this.setTelevendasDao(televendasDao);
        this.setIntegracaoService(integracaoService);
        this.setTelevendasService(televendasService);
        this.setLinxIOApiService(linxIOApiService);
        this.setUltimoEstadoDao(ultimoEstadoDao);
        this.setPluggToApiService(pluggToApiService);
    }

    /**
     * Copies one configuration row from the ResultSet's current cursor position, so the caller
     * must already have moved the cursor onto a row with next(). Every space in each text column
     * is removed, not just the ends: " fila pedido 1 " becomes "filapedido1". Any SQLException,
     * such as one from a missing column, propagates to the caller, and no object is built.
     */
    public ConfiguracaoCliente(ResultSet rs) throws SQLException {
        // Optional columns are tested for null before replace is called. A NULL therefore stays
        // null rather than becoming an empty string, and a caller can tell an absent queue apart
        // with a null check.
        this.setIdFilaConsumoPedido(rs.getString("ID_FILA_CONSUMO_PEDIDO") != null ? rs.getString("ID_FILA_CONSUMO_PEDIDO").replace(" ", "") : null);
        // This column has no null guard, so a NULL feedback queue column throws
        // NullPointerException and aborts the whole construction.
        this.setIdFilaConsumoFeedback(rs.getString("ID_FILA_CONSUMO_FEEDBACK").replace(" ", ""));
        this.setIdFilaConsumoCliente(rs.getString("ID_FILA_CONSUMO_CLIENTE") != null ? rs.getString("ID_FILA_CONSUMO_CLIENTE").replace(" ", "") : null);
        this.setIdFilaCancelamentoPedido(rs.getString("ID_FILA_CONSUMO_CANCELAMENTO_PEDIDO") != null ? rs.getString("ID_FILA_CONSUMO_CANCELAMENTO_PEDIDO").replace(" ", "") : null);
        // Like the feedback queue, ID_INTEGRACAO and ID_ECOMMERCE are read without a null guard,
        // so a NULL in either throws NullPointerException.
        this.setIdIntegracao(rs.getString("ID_INTEGRACAO").replace(" ", ""));
        this.setIdEcommerce(rs.getString("ID_ECOMMERCE").replace(" ", ""));
        // getInt returns 0 for SQL NULL, so only a stored 1 yields true; NULL, 0 and 2 all yield
        // false.
        this.setPrimeiraCarga(rs.getInt("PRIMEIRA_CARGA") == 1);
        this.setIdFilaStatusPagamento(rs.getString("ID_FILA_CONSUMO_STATUS_PAGAMENTO_PEDIDO") != null ? rs.getString("ID_FILA_CONSUMO_STATUS_PAGAMENTO_PEDIDO").replace(" ", "") : null);
        this.setIdFilaStatusEntrega(rs.getString("ID_FILA_CONSUMO_STATUS_ENTREGA") != null ? rs.getString("ID_FILA_CONSUMO_STATUS_ENTREGA").replace(" ", "") : null);
        // The bus status-delivery queue is read from its own column, separate from the plain
        // status-delivery queue, and either one may be null without the other.
        this.setIdFilaStatusEntregaBus(rs.getString("ID_FILA_CONSUMO_STATUS_ENTREGA_BUS") != null ? rs.getString("ID_FILA_CONSUMO_STATUS_ENTREGA_BUS").replace(" ", "") : null);
        this.setIdFilaTratamentoPedidoBus(rs.getString("ID_FILA_CONSUMO_TRATAMENTO_PEDIDO_BUS") != null ? rs.getString("ID_FILA_CONSUMO_TRATAMENTO_PEDIDO_BUS").replace(" ", "") : null);
    }

    public UltimoEstadoDao getUltimoEstadoDao() { return ultimoEstadoDao; }

    public void setUltimoEstadoDao(UltimoEstadoDao ultimoEstadoDao) {
        this.ultimoEstadoDao = ultimoEstadoDao;
    }

    public String getUsuarioSistema() {
        return usuarioSistema;
    }

    public void setUsuarioSistema(String usuarioSistema) {
        this.usuarioSistema = usuarioSistema;
    }

    /**
     * Returns the password exactly as it was stored; nothing in this class encodes or masks it.
     */
    public String getSenhaSistema() {
        return senhaSistema;
    }

    public void setSenhaSistema(String senhaSistema) {
        this.senhaSistema = senhaSistema;
    }

    public String getTopicoEnvioProduto() {
        return topicoEnvioProduto;
    }

    public void setTopicoEnvioProduto(String topicoEnvioProduto) {
        this.topicoEnvioProduto = topicoEnvioProduto;
    }

    public String getTopicoEnvioSku() {
        return topicoEnvioSku;
    }

    public void setTopicoEnvioSku(String topicoEnvioSku) {
        this.topicoEnvioSku = topicoEnvioSku;
    }

    public String getTopicoEnvioEstoque() {
        return topicoEnvioEstoque;
    }

    public void setTopicoEnvioEstoque(String topicoEnvioEstoque) {
        this.topicoEnvioEstoque = topicoEnvioEstoque;
    }

    public String getTopicoEnvioPreco() {
        return topicoEnvioPreco;
    }

    public void setTopicoEnvioPreco(String topicoEnvioPreco) {
        this.topicoEnvioPreco = topicoEnvioPreco;
    }

    public String getTopicoEnvioFilial() {
        return topicoEnvioFilial;
    }

    public void setTopicoEnvioFilial(String topicoEnvioFilial) {
        this.topicoEnvioFilial = topicoEnvioFilial;
    }

    /**
     * Null when the row's column was NULL; otherwise the value contains no spaces.
     */
    public String getIdFilaConsumoPedido() {
        return idFilaConsumoPedido;
    }

    public void setIdFilaConsumoPedido(String idFilaConsumoPedido) {
        this.idFilaConsumoPedido = idFilaConsumoPedido;
    }

    public String getIdIntegracao() {
        return idIntegracao;
    }

    public void setIdIntegracao(String idIntegracao) {
        this.idIntegracao = idIntegracao;
    }

    public String getIdEcommerce() {
        return idEcommerce;
    }

    public void setIdEcommerce(String idEcommerce) {
        this.idEcommerce = idEcommerce;
    }

    public String getIdFilaConsumoFeedback() {
        return idFilaConsumoFeedback;
    }

    public void setIdFilaConsumoFeedback(String idFilaConsumoFeedback) {
        this.idFilaConsumoFeedback = idFilaConsumoFeedback;
    }

    public String getIdFilaConsumoCliente() {
        return idFilaConsumoCliente;
    }

    public void setIdFilaConsumoCliente(String idFilaConsumoCliente) {
        this.idFilaConsumoCliente = idFilaConsumoCliente;
    }

    public String getTopicoEnvioStatusPagamento() {
        return topicoEnvioStatusPagamento;
    }

    public void setTopicoEnvioStatusPagamento(String topicoEnvioStatusPagamento) {
        this.topicoEnvioStatusPagamento = topicoEnvioStatusPagamento;
    }

    /**
     * Set only through setCliente, so this is null on instances built by either constructor until
     * that setter runs.
     */
    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getTopicoStatusEntrega() {
        return topicoStatusEntrega;
    }

    public void setTopicoStatusEntrega(String topicoStatusEntrega) {
        this.topicoStatusEntrega = topicoStatusEntrega;
    }

    public String getIdFilaCancelamentoPedido() {
        return idFilaCancelamentoPedido;
    }

    public void setIdFilaCancelamentoPedido(String idFilaCancelamentoPedido) {
        this.idFilaCancelamentoPedido = idFilaCancelamentoPedido;
    }

    public String getTopicoCancelamentoPedido() {
        return topicoCancelamentoPedido;
    }

    public void setTopicoCancelamentoPedido(String topicoCancelamentoPedido) {
        this.topicoCancelamentoPedido = topicoCancelamentoPedido;
    }

    public ConfiguracaoEspecificaCliente getConfiguracaoEspecificaCliente() {
        return configuracaoEspecificaCliente;
    }

    public void setConfiguracaoEspecificaCliente(ConfiguracaoEspecificaCliente configuracaoEspecificaCliente) {
        this.configuracaoEspecificaCliente = configuracaoEspecificaCliente;
    }

    public ProdutoDao getProdutoDao() {
        return produtoDao;
    }

    public void setProdutoDao(ProdutoDao produtoDao) {
        this.produtoDao = produtoDao;
    }

    public FilialDao getFilialDao() {
        return filialDao;
    }

    public void setFilialDao(FilialDao filialDao) {
        this.filialDao = filialDao;
    }

    public IntegracaoDao getIntegracaoDao() {
        return integracaoDao;
    }

    public void setIntegracaoDao(IntegracaoDao integracaoDao) {
        this.integracaoDao = integracaoDao;
    }

    public SkuDao getSkuDao() {
        return skuDao;
    }

    public void setSkuDao(SkuDao skuDao) {
        this.skuDao = skuDao;
    }

    public TelevendasDao getTelevendasDao() {
        return televendasDao;
    }

    public void setTelevendasDao(TelevendasDao televendasDao) {
        this.televendasDao = televendasDao;
    }

    public IntegracaoService getIntegracaoService() {
        return integracaoService;
    }

    public void setIntegracaoService(IntegracaoService integracaoService) {
        this.integracaoService = integracaoService;
    }

    public TelevendasService getTelevendasService() {
        return televendasService;
    }

    public void setTelevendasService(TelevendasService televendasService) {
        this.televendasService = televendasService;
    }

    public LinxIOApiService getLinxIOApiService() {
        return linxIOApiService;
    }

    public void setLinxIOApiService(LinxIOApiService linxIOApiService) {
        this.linxIOApiService = linxIOApiService;
    }

    /**
     * Null unless setPrecoDao has been called, since neither constructor sets it.
     */
    public PrecoDao getPrecoDao() {
        return precoDao;
    }

    public void setPrecoDao(PrecoDao precoDao) {
        this.precoDao = precoDao;
    }

    /**
     * Returns whatever the most recent setEstoqueDao call stored, through either overload, or null
     * if neither has been called.
     */
    public EstoqueDao getEstoqueDao() {
        return estoqueDao;
    }

    /**
     * Overload taking EstoqueCatalogoPadraoDao. It assigns to the same EstoqueDao field, which
     * compiles only because that type is assignable to EstoqueDao. Java picks this overload at
     * compile time when the argument's static type is EstoqueCatalogoPadraoDao, and the effect is
     * the same as the other overload.
     */
    public void setEstoqueDao(EstoqueCatalogoPadraoDao estoqueDao) {
        this.estoqueDao = estoqueDao;
    }

    /**
     * General overload. A later call to either setEstoqueDao overload replaces the value stored
     * earlier.
     */
    public void setEstoqueDao(EstoqueDao estoqueDao) {
        this.estoqueDao = estoqueDao;
    }

    /**
     * Can return null after setPrimeiraCarga(null), and unboxing it in a boolean condition would
     * then throw NullPointerException.
     */
    public Boolean getPrimeiraCarga() {
        return primeiraCarga;
    }

    public void setPrimeiraCarga(Boolean primeiraCarga) {
        this.primeiraCarga = primeiraCarga;
    }

    public String getIdFilaStatusPagamento() {
        return idFilaStatusPagamento;
    }

    public void setIdFilaStatusPagamento(String idFilaStatusPagamento) {
        this.idFilaStatusPagamento = idFilaStatusPagamento;
    }

    public String getIdFilaStatusEntrega() {
        return idFilaStatusEntrega;
    }

    public void setIdFilaStatusEntrega(String idFilaStatusEntrega) {
        this.idFilaStatusEntrega = idFilaStatusEntrega;
    }

    public String getTopicoNotificarTransportadora() {
        return topicoNotificarTransportadora;
    }

    public void setTopicoNotificarTransportadora(String topicoNotificarTransportadora) {
        this.topicoNotificarTransportadora = topicoNotificarTransportadora;
    }

    public String getIdFilaStatusEntregaBus() {
        return idFilaStatusEntregaBus;
    }

    public void setIdFilaStatusEntregaBus(String idFilaStatusEntregaBus) {
        this.idFilaStatusEntregaBus = idFilaStatusEntregaBus;
    }

    public String getIdFilaTratamentoPedidoBus() { return idFilaTratamentoPedidoBus; }

    public void setIdFilaTratamentoPedidoBus(String idFilaTratamentoPedidoBus) { this.idFilaTratamentoPedidoBus = idFilaTratamentoPedidoBus; }

    public String getTopicoTratamentoPedido() {
        return topicoTratamentoPedido;
    }

    public void setTopicoTratamentoPedido(String topicoTratamentoPedido) {
        this.topicoTratamentoPedido = topicoTratamentoPedido;
    }

    /**
     * Set by the service constructor; null on instances built from a ResultSet until the setter is
     * called.
     */
    public PluggToApiService getPluggToApiService() {
        return pluggToApiService;
    }

    public void setPluggToApiService(PluggToApiService pluggToApiService) {
        this.pluggToApiService = pluggToApiService;
    }

    /**
     * Null unless setPromocaoDao has been called; no constructor sets it.
     */
    public PromocaoDao getPromocaoDao() {
        return promocaoDao;
    }

    public void setPromocaoDao(PromocaoDao promocaoDao) {
        this.promocaoDao = promocaoDao;
    }
}
