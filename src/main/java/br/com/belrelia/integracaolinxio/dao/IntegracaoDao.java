/*
 * Reads and writes the integration state between the televendas order tables and an e-commerce
 * platform in SQL Server, using a Spring JdbcTemplate taken from DaoPadrao. On construction it
 * runs the DDL scripts named in a resource file, then puts acknowledgements left in
 * ACK_SINALIZANDO back to ACK_PENDENTE. Most methods are one statement against the
 * INTEGRADOR_LINX_ECOMMERCE_* control tables: orders, products, SKUs, prices, stock, branches,
 * customers, payments, delivery data, acks, error events and change-tracking versions. A few read
 * or update ERP tables such as TELE_ORC, TELE_ORC_ITEM and EST_PROD_CPL. Several existence checks
 * run a no-op UPDATE and test whether any row matched. The change-tracking rows keep a last
 * version per table and job, and CHANGETABLE queries list the changes made after a given version.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusEtiquetaTransporte;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.enums.StatusPagamento;
import br.com.belrelia.integracaolinxio.enums.StatusPedido;
import br.com.belrelia.integracaolinxio.enums.StatusPedidoLinxIO;
import br.com.belrelia.integracaolinxio.enums.StatusPendenteAck;
import br.com.belrelia.integracaolinxio.enums.TipoDadoEntrega;
import br.com.belrelia.integracaolinxio.enums.TipoEntrega;
import br.com.belrelia.integracaolinxio.enums.TipoPagamento;
import br.com.belrelia.integracaolinxio.model.AckPendente;
import br.com.belrelia.integracaolinxio.model.EnderecoEntrega;
import br.com.belrelia.integracaolinxio.model.FulfillmentStatus;
import br.com.belrelia.integracaolinxio.model.JsonPedidoLinxIO;
import br.com.belrelia.integracaolinxio.model.PedidoEcommerce;
import br.com.belrelia.integracaolinxio.model.PedidoStatus;
import br.com.belrelia.integracaolinxio.model.ProdutoIntegracao;
import br.com.belrelia.integracaolinxio.model.Refund;
import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.Shipment;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.DetalhePedidoPagamento;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.Invoice;
import br.com.belrelia.integracaolinxio.utils.ResourceUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Each method sends its SQL straight through the shared jdbcTemplate. Spring data-access
 * exceptions propagate unless a catch is shown. Rows are mapped through model constructors that
 * take the ResultSet.
 */
public class IntegracaoDao extends DaoPadrao {

  /**
   * Loads text resources by name, both the list of DDL files and the contents of each DDL file.
   */
  private ResourceUtils resourceUtils;
  /**
   * Resource name of a text file that lists one DDL resource per line; it is read again on every
   * executarDdls call.
   */
  private String NOME_ARQUIVO_CONFIGURACAO_DDL;
  /**
   * Used for the duplicate ORDER_ID warning in getPedidoEcommerceByOrderId and for the swallowed
   * delete errors in limparTabelaControle.
   */
  private Logger       logger = LoggerFactory.getLogger(getClass());

  /**
   * The DDL scripts run before the ack reset, so any schema they set up is in place before the
   * reset touches the ack table. An IOException from reading any resource aborts construction.
   */
  public IntegracaoDao (String nomeArquivoConfiguracaoDDL, ResourceUtils resourceUtils, JdbcTemplate jdbcTemplate) throws IOException {
    super(jdbcTemplate);
    this.NOME_ARQUIVO_CONFIGURACAO_DDL = nomeArquivoConfiguracaoDDL;
    this.resourceUtils = resourceUtils;
    executarDdls();
    corrigirAcksPendentesSinalizando();
  }

  /**
   * getAcksPendentes moves the rows it claims to ACK_SINALIZANDO. Rows still in that state when
   * the DAO is constructed are put back to ACK_PENDENTE, so a later getAcksPendentes call can
   * claim them again.
   */
  private void corrigirAcksPendentesSinalizando () {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_PENDENCIA_ACK SET STATUS_PENDENCIA_ACK = 'ACK_PENDENTE' WHERE STATUS_PENDENCIA_ACK = 'ACK_SINALIZANDO'");
  }

  /**
   * The list file is split on \r?\n, so both Windows and Unix line endings work. String.split
   * drops trailing empty strings, so "a.sql\r\nb.sql\n" yields exactly a.sql and b.sql. Files run
   * in list order, and an exception from one file stops the rest.
   */
  public void executarDdls () throws IOException {
    List<String> arquivosDDL = Arrays.asList(resourceUtils.lerArquivoResource(NOME_ARQUIVO_CONFIGURACAO_DDL).split("\\r?\\n"));
    for (String arquivo : arquivosDDL) {
      executarDdl(arquivo);
    }
  }

  /**
   * The whole resource text goes out in a single execute call, so a file holding several
   * statements depends on the database accepting them as one batch.
   */
  private void executarDdl (String nomeArquivo) throws IOException {
    jdbcTemplate.execute(resourceUtils.lerArquivoResource(nomeArquivo));
  }




  /**
   * Existence test through a no-op UPDATE. Setting ID_INTEGRACAO to itself changes nothing, but
   * the affected-row count shows whether a configuration row exists for this pair. The result is
   * false when no row matches.
   */
  public boolean existeConfiguracaoConsumidor (String idIntegracao, String idEcommerce) {
    return jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO SET ID_INTEGRACAO = ID_INTEGRACAO WHERE ID_INTEGRACAO = ? AND ID_ECOMMERCE = ?", idIntegracao, idEcommerce) > 0;
  }

  /**
   * Creates the full configuration row for an integration and e-commerce pair. The column order
   * differs from the parameter order, so the values are bound cancellation queue first, then
   * order, feedback, customer and so on. Nothing here checks for an existing row;
   * existeConfiguracaoConsumidor can tell whether one is already stored.
   */
  public void inserirConfiguracaoConsumidor (
    String idIntegracao,
    String idEcommerce,
    String idFilaConsumoPedido,
    String idFilaConsumoFeedback,
    String idFilaConsumoCliente,
    String idFilaConsumoCancelamentoPedido,
    String idFilaConsumoStatusPagamento,
    String idFilaConsumoStatusEntrega,
    String idFilaConsumoStatusEntregaBus,
    String idFilaConsumoTratamentoPedidoBus) {

    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO " + "(ID_FILA_CONSUMO_CANCELAMENTO_PEDIDO, ID_FILA_CONSUMO_PEDIDO, ID_FILA_CONSUMO_FEEDBACK, ID_FILA_CONSUMO_CLIENTE, ID_INTEGRACAO, ID_ECOMMERCE, ID_FILA_CONSUMO_STATUS_PAGAMENTO_PEDIDO, ID_FILA_CONSUMO_STATUS_ENTREGA, ID_FILA_CONSUMO_STATUS_ENTREGA_BUS,ID_FILA_CONSUMO_TRATAMENTO_PEDIDO_BUS)"+
        " VALUES (?,?,?,?,?,?,?,?,?,?)",
      idFilaConsumoCancelamentoPedido,idFilaConsumoPedido, idFilaConsumoFeedback, idFilaConsumoCliente, idIntegracao, idEcommerce, idFilaConsumoStatusPagamento, idFilaConsumoStatusEntrega,
      idFilaConsumoStatusEntregaBus, idFilaConsumoTratamentoPedidoBus);

  }

  /**
   * Sets only the payment-status queue id. The result is false when no configuration row matches
   * this pair, meaning nothing was stored.
   */
  public boolean inserirIdFilaPagamentoConfiguracao (String idIntegracao, String idEcommerce, String idFilaPagamento) {
    return jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO SET ID_FILA_CONSUMO_STATUS_PAGAMENTO_PEDIDO = ? WHERE ID_INTEGRACAO = ? AND ID_ECOMMERCE = ?", idFilaPagamento, idIntegracao, idEcommerce) > 0;
  }


  /**
   * queryForObject needs exactly one matching row. No row raises EmptyResultDataAccessException
   * and several rows raise IncorrectResultSizeDataAccessException; neither is caught here.
   */
  public ConfiguracaoCliente getConfiguracaoConsumidor (String consumidorId, String produtorId) {

    return jdbcTemplate.queryForObject("SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO WHERE ID_INTEGRACAO = ? AND ID_ECOMMERCE = ?", (rs, rowNum) -> new ConfiguracaoCliente(rs), consumidorId, produtorId);
  }

  /**
   * Reads the last change-tracking version stored for a table and job. With no stored row, Spring
   * throws EmptyResultDataAccessException, so the row has to exist first (see existeChangeTracking
   * and inserirUltimoChangeTracking). A NULL column fails when it is unboxed to int.
   */
  public int getUltimoChangeTracking (String tabela, Jobs job) {
    return jdbcTemplate.queryForObject("SELECT ULTIMO_CHANGE_TRACKING FROM INTEGRADOR_LINX_ECOMMERCE_CHANGE_TRACKING WHERE TABELA = ? AND TIPO_JOB = ?", new Object[] { tabela, job.toString() }, Integer.class);
  }

  /**
   * The version is an int written into the SQL text, while the table and job are bound. When no
   * row matches, the update affects zero rows and nothing signals it.
   */
  public void atualizarUltimoChangeTracking (String tabela, int novoChangeTracking, Jobs job) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_CHANGE_TRACKING SET ULTIMO_CHANGE_TRACKING = " + novoChangeTracking + " WHERE TABELA = ? AND TIPO_JOB = ?", tabela, job.toString());
  }

  /**
   * Same no-op UPDATE existence test as existeConfiguracaoConsumidor, applied to the
   * change-tracking row for a table and job.
   */
  public boolean existeChangeTracking (String tabela, Jobs job) {
    return jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_CHANGE_TRACKING SET ULTIMO_CHANGE_TRACKING = ULTIMO_CHANGE_TRACKING WHERE TABELA = ? AND TIPO_JOB = ?", tabela, job.toString()) > 0;
  }

  /**
   * Inserts one order control row. statusPedido must not be null, because its toString is stored
   * in STATUS. The Integer and String arguments may be null and are then stored as NULL.
   */
  public void inserirPedidoImportado (String messageId,
                                      String receiptId,
                                      Integer codigoTelevendas,
                                      StatusPedido statusPedido,
                                      String orderId,
                                      String fulfillmentId,
                                      Integer codigoFilial,
                                      String jsonRecebido,
                                      String jsonEnviado,
                                      String mktPlaceName,
                                      String mktPlaceOrderId) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PEDIDO" +
      "(ID_MESSAGE, ID_RECEIPT, CODIGO_TELEVENDAS, STATUS, ORDER_ID, ID_FULFILLMENT, CODIGO_FILIAL, JSON_RECEBIDO_LINX_IO, JSON_ENVIADO_TELE_VENDAS, MKT_PLACE_NAME, MTK_PLACE_ORDER_ID) " +
      "VALUES (?,?,?,?,?,?,?,?,?,?,?)", messageId, receiptId, codigoTelevendas, statusPedido.toString(), orderId, fulfillmentId, codigoFilial, jsonRecebido, jsonEnviado, mktPlaceName, mktPlaceOrderId);
  }

  /**
   * Writes the gift-wrap flag on the matching item in TELE_ORC_ITEM. If the order has no item with
   * that product, zero rows change and nothing signals it.
   */
  public void inserirInformacoesPresente (int codigoTelevendas, int codigoProduto, int embrulhoPresente) {
    jdbcTemplate.update("UPDATE TELE_ORC_ITEM SET FLAG_PRESENTE = ? WHERE CD_ORC = ? AND CD_PROD = ?", embrulhoPresente, codigoTelevendas, codigoProduto);
  }

  /**
   * Records one product send without a failure message; the overload below also writes
   * MENSAGEM_FALHA.
   */
  public void inserirProdutoEnviado (String messageId, int codigoProduto, StatusObjetoEnviado statusProduto) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PRODUTO (ID_MESSAGE, CODIGO_PRODUTO, STATUS) VALUES (?,?,?)",
      messageId, codigoProduto, statusProduto.toString());
  }

  public void inserirProdutoEnviado (String messageId, int codigoProduto, StatusObjetoEnviado statusProduto, String mensagemFalha) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PRODUTO (ID_MESSAGE, CODIGO_PRODUTO, STATUS, MENSAGEM_FALHA) VALUES (?,?,?,?)",
      messageId, codigoProduto, statusProduto.toString(), mensagemFalha);
  }

  /**
   * CHANGE_TRACKING_CURRENT_VERSION() is the database-wide version and returns NULL when change
   * tracking is not enabled. Unboxing that null Integer to int throws NullPointerException, which
   * is caught and turned into 0.
   */
  public int getNovoChangeTracking (String tabela) {
    try {
      return jdbcTemplate.queryForObject("select CHANGE_TRACKING_CURRENT_VERSION () ID", Integer.class);
    } catch (NullPointerException e) {
      return 0;
    }
  }

  /**
   * Returns at most quantidade products in the given status whose code is greater than
   * codigoProduto. For example, quantidade 50 with codigoProduto 0 gives up to 50 rows with any
   * positive code. quantidade is an int written into the TOP clause.
   */
  public List<ProdutoIntegracao> getProdutosIntegracao (int codigoProduto, int quantidade, StatusObjetoEnviado statusProduto) {
    return jdbcTemplate.query("SELECT TOP " + quantidade + " * FROM INTEGRADOR_LINX_ECOMMERCE_PRODUTO WHERE STATUS = ? AND CODIGO_PRODUTO > ?",
      new Object[] { statusProduto.toString(), codigoProduto },
      (rs, rowNum) -> new ProdutoIntegracao(rs));
  }

  /**
   * Creates the change-tracking row that getUltimoChangeTracking and atualizarUltimoChangeTracking
   * read and update. The job is stored by toString, which is how those methods match it.
   */
  public void inserirUltimoChangeTracking (String tabelaMonitorada, int novoChangeTracking, Jobs job) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_CHANGE_TRACKING(TABELA, ULTIMO_CHANGE_TRACKING, TIPO_JOB) VALUES (?,?,?)", tabelaMonitorada, novoChangeTracking, job.toString());
  }

  /**
   * codigoProduto is bound before codigoFilial to follow the column list, which is the reverse of
   * the parameter order.
   */
  public void inserirEstoqueEnviado (String messageId, Integer codigoFilial, Integer codigoProduto, StatusObjetoEnviado statusObjetoEnviado) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_ESTOQUE(ID_MESSAGE, CODIGO_PRODUTO, CODIGO_FILIAL, STATUS) VALUES (?,?,?,?)", messageId, codigoProduto, codigoFilial, statusObjetoEnviado.toString());
  }

  /**
   * The JOB column stores job.name(), while the change-tracking methods store job.toString(). The
   * two give the same text unless Jobs overrides toString.
   */
  public void inserirPrecoEnviado (String messageId, int codigoProduto, int codigoFilial, StatusObjetoEnviado statusObjetoEnviado, Jobs job) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PRECO(ID_MESSAGE, CODIGO_PRODUTO, STATUS, CODIGO_FILIAL, JOB) VALUES (?,?,?,?, ?)", messageId, codigoProduto, statusObjetoEnviado.toString(), codigoFilial, job.name());
  }

  /**
   * nomeTabela is written into the SQL, so it must name a table with STATUS and ID_MESSAGE
   * columns. Every row with that message id gets the new status.
   */
  public void atualizarTabelaIntegracao (String referenceMessageId, StatusObjetoEnviado statusObjetoEnviado, String nomeTabela) {
    jdbcTemplate.update("UPDATE " + nomeTabela + " SET STATUS = ? WHERE ID_MESSAGE = ?", statusObjetoEnviado.toString(), referenceMessageId);
  }

  /**
   * Sets the status and failure text by ID_MESSAGE. Passing null for mensagemErro writes NULL into
   * MENSAGEM_FALHA.
   */
  public void atualizarStatusPedido (String messageId, StatusPedido statusPedido, String mensagemErro) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_PEDIDO SET STATUS = ?, MENSAGEM_FALHA = ? WHERE ID_MESSAGE = ?", statusPedido.toString(), mensagemErro, messageId);
  }

  /**
   * Same update as atualizarStatusPedido, but matched on ID_MESSAGE_STATUS, the id stored by
   * atualizarIdMessageStatusPedido.
   */
  public void atualizarStatusPedidoIdMessageStatus (String messageIdStatus, StatusPedido statusPedido, String mensagemErro){
      jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_PEDIDO SET STATUS = ?, MENSAGEM_FALHA = ? WHERE ID_MESSAGE_STATUS = ?", statusPedido.toString(),mensagemErro,messageIdStatus);
  }

  /**
   * Delegates with a null label status, so STATUS_ETIQUETA_TRANSPORTE keeps its current value.
   */
  public void atualizarIdMessageStatusPedido (String messageId, String messageIdStatus, StatusPedido statusPedido) {
      this.atualizarIdMessageStatusPedido(messageId, messageIdStatus, statusPedido, null);
  }

  /**
   * Stores the status message id and the televendas status sent. The label status column is
   * written only when a non-null value is given; otherwise the shorter UPDATE leaves it as it is.
   */
  public void atualizarIdMessageStatusPedido (String messageId, String messageIdStatus, StatusPedido statusPedido, StatusEtiquetaTransporte statusDaEtiquetaTransporte) {
    if (statusDaEtiquetaTransporte != null) {
        jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_PEDIDO SET ID_MESSAGE_STATUS = ?, STATUS_TELEVENDAS = ?, STATUS_ETIQUETA_TRANSPORTE = ? WHERE ID_MESSAGE = ?",
                            messageIdStatus,
                            statusPedido.toString(),
                            statusDaEtiquetaTransporte.name(),
                            messageId);
    } else {
        jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_PEDIDO SET ID_MESSAGE_STATUS = ?, STATUS_TELEVENDAS = ? WHERE ID_MESSAGE = ?",
                            messageIdStatus,
                            statusPedido.toString(),
                            messageId);
    }
  }

  /**
   * Marks each order as having its transport label available, and stores both label URLs and the
   * platform order id, matched by ORDER_ID. Orders go out in chunks of 100: for example, 250
   * orders give batches for indexes 0-99, 100-199 and 200-249. An empty list sends nothing.
   */
  public void atualizarStatusEtiquetaTransporte(List<PedidoEcommerce> pedidos) {
    int batchSize = 100;
    String sql = "UPDATE INTEGRADOR_LINX_ECOMMERCE_PEDIDO SET " +
                 "STATUS_ETIQUETA_TRANSPORTE = ?, " +
                 "URL_ETIQUETA_TRANSPORTE = ?, " +
                 "URL_ETIQUETA_TRANSPORTE_ZPL = ?, " +
                 "PLUGGTO_ORDER_ID = ? " +
                 "WHERE ORDER_ID = ?";

    for (int start = 0; start < pedidos.size(); start += batchSize) {
      int end = Math.min(start + batchSize, pedidos.size());
      // subList is a view over pedidos, so pedidos must not change in size while a batch runs.
      List<PedidoEcommerce> batchList = pedidos.subList(start, end);

      jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
        @Override
        public void setValues(PreparedStatement ps, int i) throws SQLException {
          // i counts within the current chunk, not the whole list, which is why the chunk view is
          // read here.
          PedidoEcommerce pedido = batchList.get(i);
          // Every row gets the same fixed status; only the URLs, the platform id and the order id
          // differ.
          ps.setString(1, StatusEtiquetaTransporte.ETIQUETA_DIPONIVEL.name());
          ps.setString(2, pedido.getUrlEtiquetaTransporte());
          ps.setString(3, pedido.getUrlEtiquetaTransporteZpl());
          ps.setString(4, pedido.getPlugtoOrderId());
          ps.setString(5, pedido.getOrderId());
        }

        @Override
        public int getBatchSize() {
          // The batch size is the chunk length, so the last chunk can be shorter than 100.
          return batchList.size();
        }
      });
    }
  }

  /**
   * The four-argument form also writes MENSAGEM_FALHA, so the named table needs that column as
   * well.
   */
  public void atualizarTabelaIntegracao (String referenceMessageId, StatusObjetoEnviado statusObjetoEnviado, String nomeTabela, String mensagemErro) {
    jdbcTemplate.update("UPDATE " + nomeTabela + " SET STATUS = ?, MENSAGEM_FALHA = ? WHERE ID_MESSAGE = ?", statusObjetoEnviado.toString(), mensagemErro, referenceMessageId);
  }

  /**
   * Records a SKU send without failure text; the overload further down also writes MENSAGEM_FALHA.
   */
  public void inserirSkuEnviado (String messageId, int codigoProduto, StatusObjetoEnviado statusObjetoEnviado) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_SKU(ID_MESSAGE, CODIGO_PRODUTO, STATUS) VALUES (?,?,?)", messageId, codigoProduto, statusObjetoEnviado.toString());
  }

  /**
   * max over an empty table yields NULL. Unboxing it throws NullPointerException, which is caught,
   * so with no orders stored the result is 0.
   */
  public int getUltimoPedidoIntegrado () {
    try {
      return jdbcTemplate.queryForObject("select max(CODIGO_TELEVENDAS) from INTEGRADOR_LINX_ECOMMERCE_PEDIDO", Integer.class);
    } catch (NullPointerException e) {
      return 0;
    }
  }

  /**
   * Lists orders whose televendas stage still has to be sent. An order qualifies when it is not
   * ENTREGUE or CANCELADO, its stage has ENVIAR_ECOMMERCE = 1, and its stage text differs from
   * STATUS_TELEVENDAS. isnull maps a never-sent NULL to '', so it differs from any non-empty stage
   * name. The first branch needs a linked invoice whose NFE row has C_STAT_NFE = 100. The second
   * needs a PDV_VD sale whose NR_PED_TELEVD is this order. UNION ALL returns an order once for
   * each branch it matches, and the ORDER BY sorts the whole result newest first.
   */
  public List<PedidoStatus> getPedidosStatus (int tamanhoPaginaProcessamentoStatusPedido, int limiteDiasConsultaPedidos) {

    // The day limit is bound once per branch, which is why the parameter array repeats it.
    // datediff(dd) counts date boundaries crossed, so a limit of 30 keeps orders registered up to
    // 30 calendar days back, whatever the hour.
    return jdbcTemplate.query(
      "SELECT\n" +
        "   TBL_INTEGRACAO.CODIGO_TELEVENDAS,\n" +
        "   TBL_INTEGRACAO.ORDER_ID,\n" +
        "   TBL_INTEGRACAO.STATUS AS STATUS_ECOMMERCE, \n" +
        "   TBL_INTEGRACAO.STATUS_TELEVENDAS AS ULTIMO_STATUS_ENVIADO, \n" +
        "   ENUM_STATUS.DS_ETAPA_VALIDACAO_ENUM as ETAPA_ATUAL_TELEVENDAS,\n" +
        "   TBL_INTEGRACAO.DATA_CADASTRO\n" +
        "FROM\n" +
        "   INTEGRADOR_LINX_ECOMMERCE_PEDIDO TBL_INTEGRACAO\n" +
        "INNER JOIN TELE_ORC ON\n" +
        "   TBL_INTEGRACAO.CODIGO_TELEVENDAS = TELE_ORC.CD_ORC\n" +
        "INNER JOIN TELE_ETAPA_VALIDACAO ENUM_STATUS ON\n" +
        "   TELE_ORC.CD_ETAPAS = ENUM_STATUS.CD_ETAPA\n" +
        "   AND TELE_ORC.CD_TIPO = ENUM_STATUS.CD_TIPO\n" +
        "INNER JOIN TELE_ORC_EST_PED_VD ON\n" +
        "   TELE_ORC.CD_EMP = TELE_ORC_EST_PED_VD.CD_EMP\n" +
        "   AND TELE_ORC.CD_FILIAL = TELE_ORC_EST_PED_VD.CD_FILIAL\n" +
        "   AND TELE_ORC.CD_ORC = TELE_ORC_EST_PED_VD.CD_ORC\n" +
        "INNER JOIN EST_NF_SAI ON\n" +
        "   TELE_ORC_EST_PED_VD.CD_EMP = EST_NF_SAI.CD_EMP\n" +
        "   AND TELE_ORC_EST_PED_VD.CD_FILIAL = EST_NF_SAI.CD_FILIAL\n" +
        "   AND TELE_ORC_EST_PED_VD.CD_PED = EST_NF_SAI.CD_PED\n" +
        "INNER JOIN EST_NF_SAI_NFE NFE ON\n" +
        "   NFE.CD_EMP = EST_NF_SAI.CD_EMP\n" +
        "   AND NFE.CD_FILIAL = EST_NF_SAI.CD_FILIAL\n" +
        "   AND NFE.CD_NF = EST_NF_SAI.CD_NF\n" +
        "      \n" +
        "WHERE\n" +
        "   TBL_INTEGRACAO.STATUS <> 'ENTREGUE'\n" +
        "   AND TBL_INTEGRACAO.STATUS <> 'CANCELADO'\n" +
        "   AND isnull(TBL_INTEGRACAO.STATUS_TELEVENDAS,'') " +
        " <> ENUM_STATUS.DS_ETAPA_VALIDACAO_ENUM\n" +
        "   AND ENUM_STATUS.ENVIAR_ECOMMERCE = 1\n " +
        "   and datediff(dd, DATA_CADASTRO, GETDATE()) <= ?\n " +
        "   AND NFE.C_STAT_NFE=100 " +
        "UNION ALL " +
        "SELECT\n" +
        "   TBL_INTEGRACAO.CODIGO_TELEVENDAS,\n" +
        "   TBL_INTEGRACAO.ORDER_ID,\n" +
        "   TBL_INTEGRACAO.STATUS AS STATUS_ECOMMERCE,\n" +
        "   TBL_INTEGRACAO.STATUS_TELEVENDAS AS ULTIMO_STATUS_ENVIADO,\n" +
        "   ENUM_STATUS.DS_ETAPA_VALIDACAO_ENUM as ETAPA_ATUAL_TELEVENDAS,\n" +
        "   TBL_INTEGRACAO.DATA_CADASTRO\n" +
        "FROM\n" +
        "   INTEGRADOR_LINX_ECOMMERCE_PEDIDO TBL_INTEGRACAO\n" +
        "INNER JOIN TELE_ORC ON\n" +
        "   TBL_INTEGRACAO.CODIGO_TELEVENDAS = TELE_ORC.CD_ORC\n" +
        "INNER JOIN TELE_ETAPA_VALIDACAO ENUM_STATUS ON\n" +
        "   TELE_ORC.CD_ETAPAS = ENUM_STATUS.CD_ETAPA\n" +
        "   AND TELE_ORC.CD_TIPO = ENUM_STATUS.CD_TIPO\n" +
        "INNER JOIN PDV_VD ON\n" +
        "   TELE_ORC.CD_EMP = PDV_VD.CD_EMP\n" +
        "   AND TELE_ORC.CD_FILIAL = PDV_VD.CD_FILIAL\n" +
        "   AND TELE_ORC.CD_ORC = PDV_VD.NR_PED_TELEVD\n" +
        "WHERE\n" +
        "   TBL_INTEGRACAO.STATUS <> 'ENTREGUE'\n" +
        "   AND TBL_INTEGRACAO.STATUS <> 'CANCELADO'\n" +
        "   AND isnull(TBL_INTEGRACAO.STATUS_TELEVENDAS,\n" +
        "   '') <> ENUM_STATUS.DS_ETAPA_VALIDACAO_ENUM\n" +
        "   AND ENUM_STATUS.ENVIAR_ECOMMERCE = 1" +
        "   and datediff(dd, DATA_CADASTRO, GETDATE()) <= ? " +
        " order by    DATA_CADASTRO DESC ",

      new Object[] { limiteDiasConsultaPedidos, limiteDiasConsultaPedidos },
      (rs, rowNum) -> new PedidoStatus(rs));
  }

  /**
   * Returns null when no row has this ORDER_ID. When several rows do, queryForObject throws
   * IncorrectResultSizeDataAccessException. The handler then logs a warning, runs the query again
   * as a list and returns whichever row the database gives first, since there is no ORDER BY.
   */
  public PedidoEcommerce getPedidoEcommerceByOrderId (String orderID) {

    try{
      return jdbcTemplate.queryForObject("SELECT  * FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO P  WHERE P.ORDER_ID = ? ",
              new Object[] { orderID },
              (rs, rowNum) -> new PedidoEcommerce(rs));
    } catch (EmptyResultDataAccessException e) {

      return null;
    } catch (IncorrectResultSizeDataAccessException e) {
      logger.warn("Mais de um pedido encontrado para ORDER_ID: {}", orderID);
      List<PedidoEcommerce> lista = jdbcTemplate.query(
          "SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO P WHERE P.ORDER_ID = ?",
          new Object[]{orderID},
          (rs, rowNum) -> new PedidoEcommerce(rs)
      );
      return lista.isEmpty() ? null : lista.get(0);
    }
  }

  /**
   * Pages orders in a label status by ascending CODIGO_TELEVENDAS, returning up to topConsulta
   * rows with codes above codigoTelevendas. Passing the last code of one page fetches the next
   * page. A null codigoTelevendas compares as unknown in SQL and returns no rows. topConsulta is
   * an int written into TOP.
   */
  public List<PedidoEcommerce> getListaPedidoEcommerceByStatusEtiquetaTransporte (
      StatusEtiquetaTransporte statusEtiquetaTransporte,
      int topConsulta,
      Integer codigoTelevendas,
      int limiteDiasConsultaPedidosEtiqueta) {

    return jdbcTemplate.query("SELECT top " + topConsulta + " * FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO P  WHERE P.STATUS_ETIQUETA_TRANSPORTE = ? and P.CODIGO_TELEVENDAS > ? " +
            "and datediff(dd, DATA_CADASTRO, GETDATE()) <= ? " +
            " ORDER BY P.CODIGO_TELEVENDAS ASC",
      new Object[] { statusEtiquetaTransporte.name(), codigoTelevendas, limiteDiasConsultaPedidosEtiqueta },
      (rs, rowNum) -> new PedidoEcommerce(rs));

  }

  /**
   * No-op UPDATE existence test. It returns true when a customer row already exists for this
   * televendas code.
   */
  public boolean clienteJaImportado (int codigoClienteTelevendas) {
    return jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_CLIENTE SET CUSTOMER_ID = CUSTOMER_ID WHERE CODIGO_CLIENTE_TELEVENDAS = ?", codigoClienteTelevendas) > 0;
  }

  /**
   * Replaces the stored customer id. It changes no row if the customer was never inserted, so
   * clienteJaImportado shows whether this method or inserirCliente applies.
   */
  public void atualizarCliente (int codigoClienteTelevendas, String customerId) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_CLIENTE SET CUSTOMER_ID = ? WHERE CODIGO_CLIENTE_TELEVENDAS = ?", customerId, codigoClienteTelevendas);
  }

  public void inserirCliente (int codigoClienteTelevendas, String customerId) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_CLIENTE (CUSTOMER_ID, CODIGO_CLIENTE_TELEVENDAS) VALUES (?,?)", customerId, codigoClienteTelevendas);
  }

  public void inserirFilialEnviada (int codigoFilial, String messageId, StatusObjetoEnviado statusObjetoEnviado) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_FILIAL (ID_MESSAGE, CODIGO_FILIAL, STATUS) VALUES (?,?,?)",
      messageId,
      codigoFilial,
      statusObjetoEnviado.toString());
  }

  public void inserirSkuEnviado (String messageId, int codigoProduto, StatusObjetoEnviado statusObjetoEnviado, String mensagemErro) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_SKU(ID_MESSAGE, CODIGO_PRODUTO, STATUS, MENSAGEM_FALHA) VALUES (?,?,?,?)", messageId, codigoProduto, statusObjetoEnviado.toString(), mensagemErro);
  }

  /**
   * tipoEntrega is required, because its toString is stored. tipoEnvio may be null and is then
   * stored as NULL. diasParaEntrega goes into DIAS_PARA_RETIRADA and carrier into TRANSPORTADORA.
   * The 21 values follow the column list in order.
   */
  public void inserirInformacoesEntrega (String idFulfillment,
                                         int codigoTelevendas,
                                         String linhaEndereco1,
                                         String cidade,
                                         String nomeContato,
                                         String telefoneContato,
                                         String estado,
                                         String cep,
                                         String linhaEndereco2,
                                         String pais,
                                         String bairro,
                                         String observacoes,
                                         Double valorFrete,
                                         TipoEntrega tipoEntrega,
                                         Double valorEntrega,
                                         Integer diasParaEntrega,
                                         TipoDadoEntrega tipoEnvio,
                                         String numero,
                                         String metodo,
                                         String dataEntrega,
                                         String carrier) {

    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_ENTREGA " +
        "(ID_FULFILLMENT, CODIGO_TELEVENDAS, LINHA_1_ENDERECO, CIDADE, NOME_CONTATO, TELEFONE_CONTATO, ESTADO, CEP, LINHA_2_ENDERECO, PAIS, BAIRRO, OBSERVACOES, VALOR_FRETE, TIPO_ENTREGA, VALOR_ENTREGA, DIAS_PARA_RETIRADA, TIPO_ENVIO, NUMERO, METODO, DATA_ENTREGA, TRANSPORTADORA) " +
        "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", idFulfillment, codigoTelevendas, linhaEndereco1, cidade, nomeContato,
      telefoneContato, estado, cep, linhaEndereco2, pais, bairro, observacoes, valorFrete, tipoEntrega.toString(), valorEntrega, diasParaEntrega, tipoEnvio == null ? null : tipoEnvio.toString(),
      numero, metodo, dataEntrega, carrier);
  }

  /**
   * Returns null when no delivery row matches the order code and fulfillment id. Several matching
   * rows still throw.
   */
  public EnderecoEntrega getInformacoesEnderecoEntrega (Integer codigoTelevendas, String fulfillmentId) {
    try {
      return jdbcTemplate.queryForObject("SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_ENTREGA WHERE CODIGO_TELEVENDAS = ? AND ID_FULFILLMENT = ?",
        new Object[] { codigoTelevendas, fulfillmentId },
        (rs, rowNum) -> new EnderecoEntrega(rs));
    } catch (EmptyResultDataAccessException e) {
      return null;
    }
  }

  /**
   * Unlike getInformacoesEnderecoEntrega, a missing row throws EmptyResultDataAccessException
   * here. A NULL VALOR_FRETE comes back as null.
   */
  public Double getValorFrete (Integer codigoTelevendas, String fulfillmentId) {
    return jdbcTemplate.queryForObject("SELECT VALOR_FRETE FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_ENTREGA WHERE CODIGO_TELEVENDAS = ? AND ID_FULFILLMENT = ?",
      new Object[] { codigoTelevendas, fulfillmentId },
      Double.class);
  }

  /**
   * tipoPagamento and statusPagamento must not be null. statusPedido may be null and is then
   * stored as NULL.
   */
  public void incluirInfoPedidoPagamento (int codigoTelevendas, String orderId, Double valorPagamento, String applicationId, TipoPagamento tipoPagamento,
                                          StatusPagamento statusPagamento, StatusPedidoLinxIO statusPedido, String idPagamento, String jsonRecebidoIO) {

    jdbcTemplate.update(
      "INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_PAGAMENTO" +
        "(CODIGO_TELEVENDAS, ORDER_ID,  VALOR_PAGAMENTO, APPLICATION_ID, TIPO_PAGAMENTO, STATUS_PAGAMENTO, STATUS_PEDIDO, ID_PAGAMENTO, JSON_RECEBIDO_LINX_IO) " +
        " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
      codigoTelevendas,
      orderId,
      valorPagamento,
      applicationId,
      tipoPagamento.toString(),
      statusPagamento.toString(),
      statusPedido != null ? statusPedido.toString() : null,
      idPagamento,
      jsonRecebidoIO);
  }

  /**
   * Matches on both payment id and order id. statusPedido is required here, unlike in
   * incluirInfoPedidoPagamento, since its toString is called without a null check.
   */
  public void updateInfoPedidoPagamento (String orderId, StatusPagamento statusPagamento, StatusPedidoLinxIO statusPedido, String idPagamento) {

    jdbcTemplate.update(
      "UPDATE INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_PAGAMENTO" +
        "   SET STATUS_PAGAMENTO=?, STATUS_PEDIDO=? WHERE ID_PAGAMENTO=? AND ORDER_ID=? ",
      statusPagamento.toString(),
      statusPedido.toString(),
      idPagamento,
      orderId);
  }

  /**
   * Returns every payment row for the order, or an empty list when there is none.
   */
  public List<DetalhePedidoPagamento> buscarInfoPedidoPagamento (String orderId) {
    return jdbcTemplate.query("SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_PAGAMENTO WHERE ORDER_ID = ?",
            new Object[] { orderId },
            (rs, rowNum) -> new DetalhePedidoPagamento(rs));
  }

  public void inserirPedidoPagamentoEnviado (String messageId, int orderId, StatusObjetoEnviado statusPedidoPagamento, String mensagemErro) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PEDIDO_PAGAMENTO" +
        "(ID_MESSAGE, CODIGO_PRODUTO, STATUS, MENSAGEM_FALHA) VALUES (?,?,?,?)",
      messageId,
      orderId,
      statusPedidoPagamento.toString(),
      mensagemErro);
  }

  /**
   * COUNT(*) without GROUP BY always yields one row, so no empty-result exception can occur. The
   * result is true when at least one row matches.
   */
  public boolean existeEnvioAtualizacaoPagamento (String orderId) {
    return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO_PAGAMENTO WHERE ORDER_ID = ?",
            new Object[] { orderId },
            Integer.class) > 0;
  }

  /**
   * New acknowledgement rows always start as ACK_PENDENTE, the state getAcksPendentes claims from.
   */
  public void inserirAckPendente (String receiptId, String messageId, String idFilaConsumoFeedback) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PENDENCIA_ACK(RECEIPT_ID, MESSAGE_ID, ID_FILA_CONSUMO_FEEDBACK, STATUS_PENDENCIA_ACK) " +
      "VALUES (?,?,?,?)", receiptId, messageId, idFilaConsumoFeedback, StatusPendenteAck.ACK_PENDENTE.toString());
  }

  /**
   * Claims up to quantidade pending acknowledgements in one SQL Server statement. The UPDATE
   * switches them to ACK_SINALIZANDO, and OUTPUT INSERTED returns their new values as a result
   * set, which is why query is called with an UPDATE. The returned rows already read
   * ACK_SINALIZANDO. atualizarStatusAckPendente records the outcome, and the constructor returns
   * leftover rows to ACK_PENDENTE. quantidade is written into TOP.
   */
  public List<AckPendente> getAcksPendentes (int quantidade) {
    return jdbcTemplate
      .query("" +
          "UPDATE INTEGRADOR_LINX_ECOMMERCE_PENDENCIA_ACK " +
          "SET STATUS_PENDENCIA_ACK = 'ACK_SINALIZANDO' " +
          "OUTPUT INSERTED.MESSAGE_ID, INSERTED.RECEIPT_ID, INSERTED.ID_FILA_CONSUMO_FEEDBACK, INSERTED.STATUS_PENDENCIA_ACK, INSERTED.DATA_CADASTRO, INSERTED.ID " +
          "WHERE ID IN (SELECT TOP " + quantidade + " ID " +
          "             FROM INTEGRADOR_LINX_ECOMMERCE_PENDENCIA_ACK " +
          "             WHERE STATUS_PENDENCIA_ACK = ?)",
        new Object[] { StatusPendenteAck.ACK_PENDENTE.toString() },
        (rs, rowNum) -> new AckPendente(rs));
  }

  /**
   * Sets the state of one acknowledgement by its ID, the same ID returned in the OUTPUT of
   * getAcksPendentes.
   */
  public void atualizarStatusAckPendente (Integer id, StatusPendenteAck statusPendenteAck) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_PENDENCIA_ACK SET STATUS_PENDENCIA_ACK = ? WHERE ID = ?", statusPendenteAck.toString(), id);
  }

  /**
   * TRUNCATE removes every catalog row at once, so the table can be refilled row by row through
   * inserirLinhaCatalogoDigital.
   */
  public void limparCatalogoDigitalPersistido () {
    jdbcTemplate.update("TRUNCATE TABLE INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL");
  }

  /**
   * This is the table getAlteracoesCatalogoDigital reads through CHANGETABLE, so when change
   * tracking is enabled on it, each insert here can show up there as a change.
   */
  public void inserirLinhaCatalogoDigital (Integer codigoProduto, String ean, String descricaoErp, String descricaoCatalogoDigital) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL" +
      "(CODIGO_PRODUTO, EAN, DESCRICAO_ERP, DESCRICAO_CATALOGO_DIGITAL) " +
      "VALUES (?,?,?,?)", codigoProduto, ean, descricaoErp, descricaoCatalogoDigital);
  }

  /**
   * Shorter form that fills only the feedback queue and the pair keys; the other queue columns are
   * left out of the insert.
   */
  public void inserirConfiguracaoConsumidor (String queueId,
                                             String idIntegracao,
                                             String idEcommerce) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO " +
      "(ID_FILA_CONSUMO_FEEDBACK, ID_INTEGRACAO, ID_ECOMMERCE) VALUES (?,?,?)",queueId, idIntegracao, idEcommerce);
  }

  /**
   * The boolean is stored as 1 or 0.
   */
  public void atualizarPrimeiraCarga (boolean primeiraCarga, String idIntegracao, String idEcommerce) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO SET PRIMEIRA_CARGA = ? WHERE ID_INTEGRACAO = ? AND ID_ECOMMERCE = ?", primeiraCarga ? 1 : 0, idIntegracao, idEcommerce);
  }

  /**
   * Reads the code as text. String.valueOf turns a NULL column into the text "null", and no row or
   * several rows throw.
   */
  public String getCodigoTelevendasPedido (String orderId) {
    return String.valueOf(  jdbcTemplate.queryForObject("select CODIGO_TELEVENDAS from INTEGRADOR_LINX_ECOMMERCE_PEDIDO where ORDER_ID = ?", new Object[]{orderId}, String.class));
  }

  /**
   * Reads the carrier data stored by inserirDadosBusCarrier for this fulfillment, left-joined to
   * LINX_IO_PROD. No row returns null; several rows or a failed query throw.
   */
  public Shipment getShipment(FulfillmentStatus fulfillment) {
      try {
          Shipment entity = jdbcTemplate.queryForObject(
              "SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_BUS_CARRIER bc " +
                  "LEFT JOIN LINX_IO_PROD p ON p.cd_prod = bc.id_ecommerce " +
                  "WHERE bc.ID_FULFILLMENT = ?",
              new Object[]{fulfillment.getFulfillmentId()},
              (rs, rowNum) -> new Shipment(rs)
          );
          return entity;
      } catch (EmptyResultDataAccessException e) {
          return null;
      }
  }

  /**
   * No row gives INEXISTENTE. The stored text must match a StatusPedido constant exactly. Other
   * text throws IllegalArgumentException, and a NULL column throws NullPointerException from
   * valueOf; neither is caught here.
   */
  public StatusPedido getStatusAtualPedido (Integer codigoPedidoTelevendas) {
    try {
      return StatusPedido.valueOf(jdbcTemplate.queryForObject("SELECT STATUS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE CODIGO_TELEVENDAS = ?", new Object[] { codigoPedidoTelevendas }, String.class));
    } catch (EmptyResultDataAccessException e) {
      return StatusPedido.INEXISTENTE;
    }
  }

  /**
   * Returns the registration date and the received JSON; no row or several rows throw.
   */
  public JsonPedidoLinxIO getPedidoCancelamentoEcommerce(Integer codTelevendas){
        return jdbcTemplate.queryForObject("SELECT DATA_CADASTRO, JSON_RECEBIDO_LINX_IO FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE CODIGO_TELEVENDAS = ?",
            new Object[] {codTelevendas}, (rs, rowNum) -> new JsonPedidoLinxIO(rs));
  }

  /**
   * Finds the cancellation reason by joining on the order's CD_TIPO. It needs exactly one row;
   * otherwise Spring throws.
   */
  public String getMotivoCancelamento(Integer codTelevendas){
      return jdbcTemplate.queryForObject("SELECT motivo.DS_MOTIVO FROM TELE_ORC o \n" +
              "INNER JOIN TELE_MOTIVO_CANCEL motivo on motivo.CD_MOTIVO = o.CD_TIPO \n" +
              "WHERE CD_ORC = ? and o.cd_etapas = o.CD_ETAPAS ",
              new Object[] {codTelevendas}, String.class);
  }

  /**
   * Returns at most one row, since the query groups by the single order. It holds the total of all
   * item values, the total without items whose product is configured as PRODUTO_ADD_TAXA_ENTREGA,
   * and the total of those items alone. For example, items of 100 and 15, where the 15 is that
   * product, give 115, 100 and 15. getDouble maps a NULL sum to 0, so an order without such an
   * item reports freight 0. An order with no items yields an empty list.
   */
  public List<Refund> getValoresCancelamento(Integer codTelevendas) {
    return jdbcTemplate.query("SELECT (SELECT SUM(b.VLR_ITEM) FROM TELE_ORC_ITEM b WHERE a.CD_ORC = b.CD_ORC ) as refundValue, \n" +
            "                 (SELECT SUM(b.VLR_ITEM) FROM TELE_ORC_ITEM b \n" +
            "                  WHERE a.CD_ORC = b.CD_ORC and NOT EXISTS \n" +
            "                  (SELECT 1 FROM PRC_EMP_CONFIG c WHERE c.CD_CHAVE = 'PRODUTO_ADD_TAXA_ENTREGA' and c.VALOR = b.CD_PROD )) as itemRefundValue,\n " +
            "                 (SELECT SUM(b.VLR_ITEM) FROM TELE_ORC_ITEM b\n " +
            "                  WHERE a.CD_ORC = b.CD_ORC and EXISTS\n " +
            "                  (SELECT 1 FROM PRC_EMP_CONFIG c WHERE c.CD_CHAVE = 'PRODUTO_ADD_TAXA_ENTREGA' and c.VALOR = b.CD_PROD )) as freighRefundValue\n" +
            "FROM TELE_ORC a\n" +
            "INNER JOIN TELE_ORC_ITEM b on (a.CD_ORC = b.CD_ORC)\n" +
            "WHERE a.CD_ORC = ?\n" +
            "GROUP by a.CD_ORC",
            new Object[] {codTelevendas},(rs, rowNum) -> new Refund(rs.getDouble("freighRefundValue"), rs.getDouble("itemRefundValue"), rs.getDouble("refundValue")));
  }

  /**
   * Looks the status up by the status message id. No row, a NULL column or an empty string all
   * give INEXISTENTE. Unknown text still throws IllegalArgumentException, and several rows throw
   * IncorrectResultSizeDataAccessException.
   */
  public StatusPedido getStatusAtualTelevendas(String idMessage)
  {
    try{
      String status = jdbcTemplate.queryForObject("SELECT STATUS_TELEVENDAS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ID_MESSAGE_STATUS = ?", new Object[] { idMessage }, String.class);
      if (status != null && !status.isEmpty()){
          return StatusPedido.valueOf(status);
      } else {
          return StatusPedido.INEXISTENTE;
      }
    } catch (EmptyResultDataAccessException e) {
      return StatusPedido.INEXISTENTE;
    } catch (NullPointerException npe) {
      return StatusPedido.INEXISTENTE;
    }
  }

  /**
   * Same lookup as getStatusAtualTelevendas, but keyed by CODIGO_TELEVENDAS.
   */
  public StatusPedido getStatusAtualPedidoTelevendas (Integer codigoPedidoTelevendas) {
    try {
      String status = jdbcTemplate.queryForObject("SELECT STATUS_TELEVENDAS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE CODIGO_TELEVENDAS = ?", new Object[] { codigoPedidoTelevendas }, String.class);
      if (status != null && !status.isEmpty()) {
        return StatusPedido.valueOf(status);
      } else {
        return StatusPedido.INEXISTENTE;
      }
    } catch (EmptyResultDataAccessException e) {
      return StatusPedido.INEXISTENTE;
    } catch (NullPointerException npe) {
      return StatusPedido.INEXISTENTE;
    }
  }


    /**
     * Deletes rows whose data_cadastro is on or before midnight three days ago: run on day 10 at
     * any hour, it removes rows stamped up to day 7 at 00:00. nomeTabela is written into the SQL
     * and needs a data_cadastro column. Any Throwable is logged and swallowed, so cleanup does not
     * fail the caller.
     */
    public void limparTabelaControle(String nomeTabela) {
        try {
            jdbcTemplate.update("delete from " + nomeTabela + " where data_cadastro <= DATEADD(day, -3, CONVERT (date, SYSDATETIME()))");
        }catch(Throwable t){
            logger.error("ERRO AO LIMPAR TABELA DE CONTROLE " + nomeTabela,t);
        }
    }


  /**
   * Lists each product and e-commerce branch pair once for catalog rows changed after the given
   * version. CHANGETABLE(CHANGES ...) yields the rows changed since ultimoChangeTracking. Branches
   * need FILIAL_ECOMMERCE_FAST_LINX_IO = '1' in company 1, and products with STS_PROD = 1 at
   * product or branch level are dropped. The version is an int written into the SQL text.
   */
  public List<ResultadoConsultaPrecoEstoque> getAlteracoesCatalogoDigital(int ultimoChangeTracking) {
    return jdbcTemplate.query("SELECT DISTINCT CT.CODIGO_PRODUTO AS CD_PROD,\n" +
        "                CPL.CD_FILIAL\n" +
        "FROM CHANGETABLE(CHANGES INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL , " + ultimoChangeTracking + ") AS CT\n" +
        "INNER JOIN EST_PROD_CPL CPL ON CPL.CD_PROD = CT.CODIGO_PRODUTO\n" +
        "INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL\n" +
        "AND F .CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO'\n" +
        "AND F.VALOR = '1'\n" +
        "AND CPL.CD_EMP = 1\n" +
        "INNER JOIN EST_PROD P ON P.CD_PROD = CPL.CD_PROD\n" +
        "WHERE \n" +
        "  P.STS_PROD <> 1\n" +
        "  AND CPL.STS_PROD <> 1\n" +
        "ORDER BY CT.CODIGO_PRODUTO,\n" +
        "         CPL .CD_FILIAL", new Object[0], (rs, rowNum) -> new ResultadoConsultaPrecoEstoque(rs));
  }

  /**
   * Applies the same branch and status filters to one product, also drops products with
   * FLAG_NAO_ENVIA_ECOMMERCE set, and joins EST_PROD on company as well as product code.
   */
  public List<ResultadoConsultaPrecoEstoque> listarFiliaisEcommercePorProduto(int codigoProduto) {
    return jdbcTemplate.query("SELECT DISTINCT CPL.CD_PROD, CPL.CD_FILIAL\n" +
        "FROM EST_PROD_CPL CPL\n" +
        "INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL\n" +
        "  AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO'\n" +
        "  AND F.VALOR = '1'\n" +
        "  AND CPL.CD_EMP = 1\n" +
        "INNER JOIN EST_PROD P ON P.CD_EMP = CPL.CD_EMP\n" +
        " AND P.CD_PROD = CPL.CD_PROD\n" +
        "WHERE CPL.CD_PROD = ?\n" +
        "  AND P.STS_PROD <> 1\n" +
        "  AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0\n" +
        "  AND CPL.STS_PROD <> 1\n" +
        "ORDER BY CPL.CD_PROD, CPL.CD_FILIAL", new Object[] { codigoProduto }, (rs, rowNum) -> new ResultadoConsultaPrecoEstoque(rs));
  }

  /**
   * The insertEventoErroImportacao overloads differ only in which optional columns they fill;
   * columns they leave out are not written. This form stores both the received and the sent JSON.
   */
  public void insertEventoErroImportacao (Jobs job, String mensagem, String detalhes, String messageId, String json, String codigoEntidade, String jsonEnviado) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO (TIPO_JOB, MENSAGEM, DETALHES_EXCECAO, MESSAGE_ID, JSON_RECEBIDO, CODIGO_ENTIDADE, JSON_ENVIADO) VALUES (?,?,?,?,?,?,?)", job.toString(), mensagem, detalhes, messageId, json, codigoEntidade, jsonEnviado);
  }

  /**
   * Leaves out JSON_ENVIADO.
   */
  public void insertEventoErroImportacao (Jobs job, String mensagem, String detalhes, String messageId, String json, String codigoEntidade) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO (TIPO_JOB, MENSAGEM, DETALHES_EXCECAO, MESSAGE_ID, JSON_RECEBIDO, CODIGO_ENTIDADE) VALUES (?,?,?,?,?,?)", job.toString(), mensagem, detalhes, messageId, json, codigoEntidade);
  }

  /**
   * Leaves out both JSON columns.
   */
  public void insertEventoErroImportacao (Jobs job, String mensagem, String detalhes, String messageId, String codigoEntidade) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO (TIPO_JOB, MENSAGEM, DETALHES_EXCECAO, MESSAGE_ID, CODIGO_ENTIDADE) VALUES (?,?,?,?,?)", job.toString(), mensagem, detalhes, messageId, codigoEntidade);
  }

  /**
   * Leaves out the message id and both JSON columns, keeping only the job, the texts and the
   * entity code.
   */
  public void insertEventoErroImportacao (Jobs job, String mensagem, String detalhes, String codigoEntidade) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO (TIPO_JOB, MENSAGEM, DETALHES_EXCECAO, CODIGO_ENTIDADE) VALUES (?,?,?,?)", job.toString(), mensagem, detalhes, codigoEntidade);
  }

  /**
   * Export-side error record: it stores the sent JSON, with no message id and no received JSON.
   */
  public void insertEventoErroExportacao (Jobs job, String mensagem, String detalhes, String codigoEntidade, String jsonEnviado) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO (TIPO_JOB, MENSAGEM, DETALHES_EXCECAO, CODIGO_ENTIDADE, JSON_ENVIADO) VALUES (?,?,?,?,?)", job.toString(), mensagem, detalhes, codigoEntidade, jsonEnviado);
  }


  /**
   * Expects exactly one LINX_IO_CONFIG row; none or several throw, and a NULL ativo fails when
   * unboxed to boolean.
   */
  public boolean getConfigLinxIO () {
    return jdbcTemplate.queryForObject("SELECT ativo FROM LINX_IO_CONFIG",  Boolean.class);
  }


  /**
   * Stores the shipment carrier in both ID_BUS_CARRIER and NOME_TRANSPORTADORA. Cost and days to
   * delivery are dereferenced directly and must not be null, while discount may be null.
   * TRY_CONVERT yields NULL for a delivery date SQL Server cannot read as a date, instead of
   * failing the insert.
   */
  public void inserirDadosBusCarrier (String orderId, String codTelevendas, FulfillmentStatus fulfillment, Shipment shipment) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_PEDIDO_INFO_BUS_CARRIER " +
            "(ID_ECOMMERCE, ID_TELEVENDAS, ID_FULFILLMENT, ID_BUS_CARRIER, STS_ENTREGA, NOME_TRANSPORTADORA, VLR_FRETE, DIAS_ENTREGA, DATA_EST_ENTREGA, VLR_DESCONTO,  DS_METODO, COD_RASTREIO, URL_RASTREIO) " +
            "VALUES(?, ?, ?, ?,?, ?, ?, ?, TRY_CONVERT(DATE, ?), ?, ?, ?, ?)", orderId, codTelevendas, fulfillment.getFulfillmentId(), shipment.getCarrier(), fulfillment.getStatus(), shipment.getCarrier(),
            BigDecimal.valueOf(shipment.getCost().doubleValue()) != null ? BigDecimal.valueOf(shipment.getCost().doubleValue()) : null,
            shipment.getDaysToDelivery().toString(), shipment.getDeliveryDate(),
            shipment.getDiscount() != null ? BigDecimal.valueOf(shipment.getDiscount().doubleValue()): null,
            shipment.getMethod(), shipment.getTrackingCode(), shipment.getTrackingUrl());
  }

  /**
   * CD_NF_ITEC starts at 0, which verificaNfProcessada can tell apart from the -1 it returns for a
   * missing invoice. The JSON is built by org.json from the invoice's getters.
   */
  public void inserirImportacaoXML (Invoice invoice) {
    jdbcTemplate.update("INSERT INTO INTEGRACAO_XML " + " (ID, TIPO_NF, NUMERO, SERIE, JSON_RECEBIDO, CD_NF_ITEC)" + "   VALUES(?, ?, ?, ?, ?, 0)", invoice.getID(), invoice.getNfeType(), invoice.getNumber(), invoice.getNfeSerie(), new JSONObject(invoice).toString());
  }

  /**
   * Returns CD_NF_ITEC for the invoice keyed by id, type, number and series, or -1 through ISNULL
   * when no row exists. For example, right after inserirImportacaoXML it returns 0.
   */
  public int verificaNfProcessada (Invoice invoice) {
    return jdbcTemplate.queryForObject("SELECT ISNULL(" + "(SELECT CD_NF_ITEC " + " FROM INTEGRACAO_XML " + " WHERE  ID = ? " + " AND TIPO_NF = ? " + " AND NUMERO = ? " + " AND SERIE = ?), -1) AS CD_NF_ITEC", new Object[] { invoice.getID(), invoice.getNfeType(), invoice.getNumber(), invoice.getNfeSerie() }, Integer.class);
  }

  /**
   * Sets CD_EMP to 1 on the EST_PROD_CPL rows of branch id for every product that appears in order
   * cdOrc.
   */
  public void forcarEstoquePedido(Integer id, Integer cdOrc) {
    jdbcTemplate.update("UPDATE EST_PROD_CPL " +
            " SET CD_EMP = 1 " +
            " WHERE CD_FILIAL = ? " +
            "   AND CD_PROD IN ( " +
            "      SELECT CD_PROD " +
            "      FROM TELE_ORC_ITEM " +
            "      WHERE CD_ORC = ? " +
            "  );", id, cdOrc);
  }

  /**
   * COALESCE makes the query return one row even when the config key is missing, yielding 0. The
   * flag is true only when the stored value equals 1.
   */
  public boolean utilizaControleEspecialReceita(){
    try {
      String sql = "SELECT COALESCE((" +
              "     SELECT TOP 1 VALOR" +
              "     FROM PRC_EMP_CONFIG" +
              "     WHERE cd_emp = 1" +
              "       AND CD_CHAVE = 'FLAG_CONTROLE_ESPECIAL_RECEITA_LINX_IO'" +
              " ), 0) AS VALOR";
      return jdbcTemplate.queryForObject(sql, int.class) == 1;
    }catch (EmptyResultDataAccessException ex){
      return false;
    }
  }

    /**
     * Same pattern as utilizaControleEspecialReceita, for the key
     * FLAG_UTILIZA_PRECO_CANAL_DE_VENDA.
     */
    public boolean utilizaPrecoCanalDeVenda(){
        try {
            String sql = "SELECT COALESCE((" +
                    "     SELECT TOP 1 VALOR" +
                    "     FROM PRC_EMP_CONFIG" +
                    "     WHERE cd_emp = 1" +
                    "       AND CD_CHAVE = 'FLAG_UTILIZA_PRECO_CANAL_DE_VENDA'" +
                    " ), 0) AS VALOR";
            return jdbcTemplate.queryForObject(sql, int.class) == 1;
        }catch (EmptyResultDataAccessException ex){
            return false;
        }
    }

  /**
   * Writes the note on the TELE_ORC row that matches the order's branch and televendas code.
   * Returns false when no row matched.
   */
  public boolean inserirObsPedido(PedidoEcommerce pedido, String obs) {
    int rowsAffected = jdbcTemplate.update("UPDATE TELE_ORC " +
                    " SET OBS_INTEGRACAO = ? " +
                    " WHERE CD_FILIAL = ? " +
                    "   AND CD_ORC = ?;",
                obs, pedido.getCodigoFilial(), pedido.getCodigoTelevendas());
    return rowsAffected > 0;
  }

  /**
   * Replaces the stored received JSON for the order matched on both televendas code and ORDER_ID.
   * Returns false when no row matched.
   */
  public boolean atualizarJsonRecebidoIO(PedidoEcommerce pedido, String json) {
    int rowsAffected = jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_PEDIDO " +
                    " SET JSON_RECEBIDO_LINX_IO = ? " +
                    " WHERE CODIGO_TELEVENDAS = ? " +
                    "   AND ORDER_ID = ?;",
                      json, pedido.getCodigoTelevendas(), pedido.getOrderId());
    return rowsAffected > 0;
  }
}
