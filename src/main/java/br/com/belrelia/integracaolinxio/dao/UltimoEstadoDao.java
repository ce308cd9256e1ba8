/*
 * Keeps a last-sent snapshot row per stock, branch, SKU, product and price entry in five tables,
 * using plain positional SQL through the jdbcTemplate inherited from DaoPadrao. Each entity has
 * the same three methods: a lookup by key that returns null when no row exists, an insert, and an
 * update. The update matches the row on the same key columns the lookup uses. Inserts and updates
 * never bind ULTIMA_DATA_ENVIO; it is set by GETDATE() in the SQL. Because every statement binds
 * by position, each Object[] must list its getters in exactly the order of the placeholders.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoEstoque;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoFilial;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoPreco;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoProduto;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoSku;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Declares no fields of its own; every method runs a single statement through the inherited
 * jdbcTemplate and maps or writes one entity.
 */
public class UltimoEstadoDao extends DaoPadrao {

  public UltimoEstadoDao(JdbcTemplate jdbcTemplate) {
    super(jdbcTemplate);
  }

  /**
   * Looks up the stock snapshot for a product and branch pair. queryForObject needs exactly one
   * row. Zero rows raise EmptyResultDataAccessException, which is turned into null below. Two or
   * more rows raise IncorrectResultSizeDataAccessException, which is not caught, so the pair must
   * identify one row. With SELECT *, the UltimoEstadoEstoque(ResultSet) constructor decides which
   * columns are read.
   */
  public UltimoEstadoEstoque getUltimoEstadoEstoque(Integer codigoProduto, Integer codigoFilial) {
    try {
      return jdbcTemplate.queryForObject("SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_ESTOQUE WHERE CODIGO_PRODUTO = ? AND CODIGO_FILIAL = ?", new Object[]{codigoProduto, codigoFilial}, (rs, rowNum) ->
        new UltimoEstadoEstoque(rs));
    } catch (EmptyResultDataAccessException e) {
      // A null result means no stock snapshot has been stored yet for this pair.
      return null;
    }
  }

  /**
   * Four placeholders take the four getters in column order, for example ULTIMO_ID_MESSAGE first
   * and QUANTIDADE fourth. ULTIMA_DATA_ENVIO comes from GETDATE(), so it records the database
   * server's clock rather than the JVM's.
   */
  public void inserirUltimoEstadoEstoque(UltimoEstadoEstoque ultimoEstadoEstoque) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_ESTOQUE (ULTIMO_ID_MESSAGE, CODIGO_PRODUTO, CODIGO_FILIAL, QUANTIDADE, ULTIMA_DATA_ENVIO) VALUES (?,?,?,?,GETDATE())", new Object[]{
      ultimoEstadoEstoque.getUltimoIdMessage(),
      ultimoEstadoEstoque.getCodigoProduto(),
      ultimoEstadoEstoque.getCodigoFilial(),
      ultimoEstadoEstoque.getQuantidade()
    });
  }

  /**
   * The key columns sit in the WHERE clause, so codigoProduto and codigoFilial are bound last,
   * after the two SET values. The affected-row count returned by update is discarded. If no row
   * matches the pair, nothing is written and no exception is raised.
   */
  public void atualizarUltimoEstadoEstoque(UltimoEstadoEstoque ultimoEstadoEstoque) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_ESTOQUE SET ULTIMO_ID_MESSAGE = ?, QUANTIDADE = ?, ULTIMA_DATA_ENVIO = GETDATE() WHERE CODIGO_PRODUTO = ? AND CODIGO_FILIAL = ?", new Object[]{
      ultimoEstadoEstoque.getUltimoIdMessage(),
      ultimoEstadoEstoque.getQuantidade(),
      ultimoEstadoEstoque.getCodigoProduto(),
      ultimoEstadoEstoque.getCodigoFilial()
    });
  }

  /**
   * Branch snapshots are keyed by CODIGO_FILIAL alone. As with stock, a missing row yields null,
   * while duplicate rows make queryForObject throw.
   */
  public UltimoEstadoFilial getUltimoEstadoFilial(Integer codigoFilial) {
    try {
      return jdbcTemplate.queryForObject("SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_FILIAL WHERE CODIGO_FILIAL = ?", new Object[]{codigoFilial}, (rs, rowNum) ->
        new UltimoEstadoFilial(rs));
    } catch (EmptyResultDataAccessException e) {
      return null;
    }
  }

  /**
   * Binds 21 values: 20 SET placeholders followed by CODIGO_FILIAL for the WHERE clause.
   * ULTIMA_DATA_ENVIO = GETDATE() sits between TIPO_FILIAL and RAZAO_SOCIAL without taking a
   * value, so getTipoFilial is the 12th value and getRazaoSocial the 13th. LIMITE_RETIRADA is
   * filled from getDiasLimiteRetirada.
   */
  public void atualizarUltimoEstadoFilial(UltimoEstadoFilial ultimoEstadoFilial) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_FILIAL SET "
                          + "ULTIMO_ID_MESSAGE = ?, "
                          + "ENDERECO = ?, "
                          + "DESCRICAO_CIDADE = ?, "
                          + "NOME_CONTATO = ?, "
                          + "TELEFONE_CONTATO = ?, "
                          + "PAIS = ?, "
                          + "BAIRRO = ?, "
                          + "NUMERO = ?, "
                          + "ESTADO = ?, "
                          + "CEP = ?, "
                          + "ATIVO = ?, "
                          + "TIPO_FILIAL = ?, "
                          + "ULTIMA_DATA_ENVIO = GETDATE(), "
                          + "RAZAO_SOCIAL = ?, "
                          + "NOME_EMPRESA = ?, "
                          + "CNPJ = ?, "
                          + "IE = ?, "
                          + "EMAIL = ?, "
                          + "TEMPO_SEPARACAO = ?, "
                          + "LIMITE_RETIRADA = ?, "
                          + "TIPO_ENTREGA = ? "
                          + "WHERE CODIGO_FILIAL = ?", new Object[]{
      ultimoEstadoFilial.getUltimoIdMessage(),
      ultimoEstadoFilial.getEndereco(),
      ultimoEstadoFilial.getDescricaoCidade(),
      ultimoEstadoFilial.getNomeContato(),
      ultimoEstadoFilial.getTelefoneContato(),
      ultimoEstadoFilial.getPais(),
      ultimoEstadoFilial.getBairro(),
      ultimoEstadoFilial.getNumero(),
      ultimoEstadoFilial.getEstado(),
      ultimoEstadoFilial.getCep(),
      ultimoEstadoFilial.getAtivo(),
      ultimoEstadoFilial.getTipoFilial(),
      ultimoEstadoFilial.getRazaoSocial(),
      ultimoEstadoFilial.getNomeEmpresa(),
      ultimoEstadoFilial.getCnpj(),
      ultimoEstadoFilial.getIe(),
      ultimoEstadoFilial.getEmail(),
      ultimoEstadoFilial.getTempoSeparacao(),
      ultimoEstadoFilial.getDiasLimiteRetirada(),
      ultimoEstadoFilial.getTipoEntrega(),
      ultimoEstadoFilial.getCodigoFilial()
    });
  }

  /**
   * Lists 22 columns but only 21 placeholders, because the 14th column, ULTIMA_DATA_ENVIO, is
   * GETDATE(). From that point on, the value index is one less than the column index. For example,
   * getRazaoSocial is the 14th value and fills RAZAO_SOCIAL, the 15th column. Adding a column
   * means adding both a placeholder and a getter at the matching position.
   */
  public void inserirUltimoEstadoFilial(UltimoEstadoFilial ultimoEstadoFilial) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_FILIAL (ULTIMO_ID_MESSAGE, CODIGO_FILIAL, ENDERECO, DESCRICAO_CIDADE, "
                          + "NOME_CONTATO, TELEFONE_CONTATO, PAIS, BAIRRO, NUMERO, ESTADO, CEP, ATIVO, TIPO_FILIAL, ULTIMA_DATA_ENVIO, "
                          + "RAZAO_SOCIAL, NOME_EMPRESA,CNPJ, IE, EMAIL, TEMPO_SEPARACAO, LIMITE_RETIRADA, TIPO_ENTREGA) "
                          + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,GETDATE(), ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
      ultimoEstadoFilial.getUltimoIdMessage(),
      ultimoEstadoFilial.getCodigoFilial(),
      ultimoEstadoFilial.getEndereco(),
      ultimoEstadoFilial.getDescricaoCidade(),
      ultimoEstadoFilial.getNomeContato(),
      ultimoEstadoFilial.getTelefoneContato(),
      ultimoEstadoFilial.getPais(),
      ultimoEstadoFilial.getBairro(),
      ultimoEstadoFilial.getNumero(),
      ultimoEstadoFilial.getEstado(),
      ultimoEstadoFilial.getCep(),
      ultimoEstadoFilial.getAtivo(),
      ultimoEstadoFilial.getTipoFilial(),
      ultimoEstadoFilial.getRazaoSocial(),
      ultimoEstadoFilial.getNomeEmpresa(),
      ultimoEstadoFilial.getCnpj(),
      ultimoEstadoFilial.getIe(),
      ultimoEstadoFilial.getEmail(),
      ultimoEstadoFilial.getTempoSeparacao(),
      ultimoEstadoFilial.getDiasLimiteRetirada(),
      ultimoEstadoFilial.getTipoEntrega()
    });
  }

  /**
   * SKU snapshots are keyed by CODIGO_PRODUTO only, so one row per product is expected. A second
   * row makes queryForObject throw instead of returning null.
   */
  public UltimoEstadoSku getUltimoEstadoSku(Integer codigoProduto) {
    try {
      return jdbcTemplate.queryForObject("SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_SKU WHERE CODIGO_PRODUTO = ?", new Object[]{codigoProduto}, (rs, rowNum) ->
        new UltimoEstadoSku(rs));
    } catch (EmptyResultDataAccessException e) {
      return null;
    }
  }

  /**
   * Binds eight values: seven for the SET list and getCodigoProduto last for the WHERE clause. The
   * discarded row count means an update for a product with no stored row changes nothing.
   */
  public void atualizarUltimoEstadoSku(UltimoEstadoSku ultimoEstadoSku) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_SKU SET ULTIMO_ID_MESSAGE = ?, FLAG_ENV_CORREIOS = ?, "
                          + "ALTURA_ECOMMERCE = ?, COMPRIMENTO_ECOMMERCE = ?, LARGURA_ECOMMERCE = ?, PESO_ECOMMERCE = ?, DESCRICAO_PRODUTO = ?, ULTIMA_DATA_ENVIO = GETDATE() WHERE "
                          + "CODIGO_PRODUTO = ?", new Object[]{
      ultimoEstadoSku.getUltimoIdMessage(),
      ultimoEstadoSku.getFlagEnvCorreios(),
      ultimoEstadoSku.getAlturaEcommerce(),
      ultimoEstadoSku.getComprimentoEcommerce(),
      ultimoEstadoSku.getLarguraEcommerce(),
      ultimoEstadoSku.getPesoEcommerce(),
      ultimoEstadoSku.getDescricaoProduto(),
      ultimoEstadoSku.getCodigoProduto()
    });
  }

  /**
   * Nine columns take eight values, because the last column, ULTIMA_DATA_ENVIO, is GETDATE(). The
   * array therefore follows the column list one-to-one up to DESCRICAO_PRODUTO.
   */
  public void inserirUltimoEstadoSku(UltimoEstadoSku ultimoEstadoSku) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_SKU (ULTIMO_ID_MESSAGE, CODIGO_PRODUTO, FLAG_ENV_CORREIOS, ALTURA_ECOMMERCE, COMPRIMENTO_ECOMMERCE, LARGURA_ECOMMERCE, PESO_ECOMMERCE, DESCRICAO_PRODUTO, ULTIMA_DATA_ENVIO) VALUES (?,?,?,?,?,?,?,?,GETDATE())", new Object[]{
      ultimoEstadoSku.getUltimoIdMessage(),
      ultimoEstadoSku.getCodigoProduto(),
      ultimoEstadoSku.getFlagEnvCorreios(),
      ultimoEstadoSku.getAlturaEcommerce(),
      ultimoEstadoSku.getComprimentoEcommerce(),
      ultimoEstadoSku.getLarguraEcommerce(),
      ultimoEstadoSku.getPesoEcommerce(),
      ultimoEstadoSku.getDescricaoProduto()
    });
  }

  /**
   * Product snapshots are keyed by CODIGO_PRODUTO. The whole row is read through SELECT * into the
   * UltimoEstadoProduto(ResultSet) constructor, and a missing row gives null.
   */
  public UltimoEstadoProduto getUltimoEstadoProduto(Integer codigoProduto) {
    try {
      return jdbcTemplate.queryForObject("SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_PRODUTO WHERE CODIGO_PRODUTO = ?", new Object[]{codigoProduto}, (rs, rowNum) ->
        new UltimoEstadoProduto(rs));
    } catch (EmptyResultDataAccessException e) {
      return null;
    }
  }

  /**
   * Binds 26 values: 25 SET placeholders followed by getCodigoProduto for the WHERE clause.
   * GETDATE() sits between CLASSE_TERAPEUTICA and TAGS and consumes no value, so
   * getClasseTerapeutica is the 21st value and getTags the 22nd. The text fragment "GETDATE(),"
   * has no trailing space, but the comma still separates it from TAGS. CODIGO_DE_BARRAS is filled
   * from getCodigoBarras.
   */
  public void atualizarUltimoEstadoProduto(UltimoEstadoProduto ultimoEstadoProduto) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_PRODUTO SET "
                          + "ULTIMO_ID_MESSAGE = ?, "
                          + "DESCRICAO = ?, "
                          + "CODIGO_MARCA = ?, "
                          + "NOME_MARCA = ?, "
                          + "CODIGO_DEPARTAMENTO = ?, "
                          + "NOME_DEPARTAMENTO = ?, "
                          + "CODIGO_CATEGORIA = ?, "
                          + "NOME_CATEGORIA = ?, "
                          + "CODIGO_SUB_CATEGORIA = ?, "
                          + "NOME_SUB_CATEGORIA = ?, "
                          + "ALTURA_ECOMMERCE = ?, "
                          + "COMPRIMENTO_ECOMMERCE = ?, "
                          + "PESO_ECOMMERCE = ?, "
                          + "LARGURA_ECOMMERCE = ?, "
                          + "CODIGO_DE_BARRAS  = ?, "
                          + "TIPO_PRODUTO_ID = ?, "
                          + "TIPO_MEDICAMENTO_ID = ?, "
                          + "RETEM_RECEITA = ?, "
                          + "REGISTRO_MS = ?, "
                          + "PRINCIPIO_ATIVO = ?, "
                          + "CLASSE_TERAPEUTICA = ?, "
                          + "ULTIMA_DATA_ENVIO = GETDATE(),"
                          + "TAGS = ?, "
                          + "FLAGS = ?, "
                          + "ATRIBUTOS = ?, "
                          + "GARANTIA = ? "
                          + "WHERE CODIGO_PRODUTO = ?", new Object[]{
      ultimoEstadoProduto.getUltimoIdMessage(),
      ultimoEstadoProduto.getDescricao(),
      ultimoEstadoProduto.getCodigoMarca(),
      ultimoEstadoProduto.getNomeMarca(),
      ultimoEstadoProduto.getCodigoDepartamento(),
      ultimoEstadoProduto.getNomeDepartamento(),
      ultimoEstadoProduto.getCodigoCategoria(),
      ultimoEstadoProduto.getNomeCategoria(),
      ultimoEstadoProduto.getCodigoSubCategoria(),
      ultimoEstadoProduto.getNomeSubCategoria(),
      ultimoEstadoProduto.getAlturaEcommerce(),
      ultimoEstadoProduto.getComprimentoEcommerce(),
      ultimoEstadoProduto.getPesoEcommerce(),
      ultimoEstadoProduto.getLarguraEcommerce(),
      ultimoEstadoProduto.getCodigoBarras(),
      ultimoEstadoProduto.getTipoProdutoId(),
      ultimoEstadoProduto.getTipoMedicamentoId(),
      ultimoEstadoProduto.getRetemReceita(),
      ultimoEstadoProduto.getRegistroMs(),
      ultimoEstadoProduto.getPrincipioAtivo(),
      ultimoEstadoProduto.getClasseTerapeutica(),
      ultimoEstadoProduto.getTags(),
      ultimoEstadoProduto.getFlags(),
      ultimoEstadoProduto.getAtributos(),
      ultimoEstadoProduto.getGarantia(),
      ultimoEstadoProduto.getCodigoProduto()
    });
  }

  /**
   * Lists 27 columns with 26 placeholders, because the 23rd column, ULTIMA_DATA_ENVIO, is
   * GETDATE(). The first 22 values line up with the first 22 columns. After that, each value fills
   * the next column along: getTags, the 23rd value, goes into TAGS, the 24th column, and
   * getGarantia, the 26th value, goes into GARANTIA, the 27th.
   */
  public void inserirUltimoEstadoProduto(UltimoEstadoProduto ultimoEstadoProduto) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_PRODUTO (ULTIMO_ID_MESSAGE, CODIGO_PRODUTO,"
                          + " DESCRICAO, CODIGO_MARCA, NOME_MARCA, CODIGO_DEPARTAMENTO, NOME_DEPARTAMENTO, CODIGO_CATEGORIA,"
                          + " NOME_CATEGORIA, CODIGO_SUB_CATEGORIA, NOME_SUB_CATEGORIA, ALTURA_ECOMMERCE,"
                          + " COMPRIMENTO_ECOMMERCE, PESO_ECOMMERCE, LARGURA_ECOMMERCE, CODIGO_DE_BARRAS,"
                          + " TIPO_PRODUTO_ID, TIPO_MEDICAMENTO_ID, RETEM_RECEITA, REGISTRO_MS, PRINCIPIO_ATIVO, CLASSE_TERAPEUTICA,"
                          + " ULTIMA_DATA_ENVIO, TAGS, FLAGS, ATRIBUTOS, GARANTIA) VALUES "
                          + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GETDATE(),?,?,?,?)", new Object[]{
      ultimoEstadoProduto.getUltimoIdMessage(),
      ultimoEstadoProduto.getCodigoProduto(),
      ultimoEstadoProduto.getDescricao(),
      ultimoEstadoProduto.getCodigoMarca(),
      ultimoEstadoProduto.getNomeMarca(),
      ultimoEstadoProduto.getCodigoDepartamento(),
      ultimoEstadoProduto.getNomeDepartamento(),
      ultimoEstadoProduto.getCodigoCategoria(),
      ultimoEstadoProduto.getNomeCategoria(),
      ultimoEstadoProduto.getCodigoSubCategoria(),
      ultimoEstadoProduto.getNomeSubCategoria(),
      ultimoEstadoProduto.getAlturaEcommerce(),
      ultimoEstadoProduto.getComprimentoEcommerce(),
      ultimoEstadoProduto.getPesoEcommerce(),
      ultimoEstadoProduto.getLarguraEcommerce(),
      ultimoEstadoProduto.getCodigoBarras(),
      ultimoEstadoProduto.getTipoProdutoId(),
      ultimoEstadoProduto.getTipoMedicamentoId(),
      ultimoEstadoProduto.getRetemReceita(),
      ultimoEstadoProduto.getRegistroMs(),
      ultimoEstadoProduto.getPrincipioAtivo(),
      ultimoEstadoProduto.getClasseTerapeutica(),
      ultimoEstadoProduto.getTags(),
      ultimoEstadoProduto.getFlags(),
      ultimoEstadoProduto.getAtributos(),
      ultimoEstadoProduto.getGarantia()
    });
  }

  /**
   * Price snapshots use the same product and branch pair key as stock. Zero rows give null, and
   * more than one row throws.
   */
  public UltimoEstadoPreco getUltimoEstadoPreco(Integer codigoProduto, Integer codigoFilial) {
    try {
      return jdbcTemplate.queryForObject("SELECT * FROM INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_PRECO WHERE CODIGO_PRODUTO = ? AND CODIGO_FILIAL = ?", new Object[]{codigoProduto, codigoFilial}, (rs, rowNum) ->
        new UltimoEstadoPreco(rs));
    } catch (EmptyResultDataAccessException e) {
      return null;
    }
  }

  /**
   * Unlike the other tables, PRECO comes first in the SET list, before ULTIMO_ID_MESSAGE, so
   * getPreco leads the array. The four SET values are followed by the two key values in WHERE
   * order, product then branch, for six in total.
   */
  public void atualizarUltimoEstadoPreco(UltimoEstadoPreco ultimoEstadoPreco) {
    jdbcTemplate.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_PRECO SET PRECO = ?, ULTIMO_ID_MESSAGE = ?, ULTIMA_DATA_ENVIO = GETDATE(), "
                          + "PRECO_OFERTA = ?, DATA_FIM_TABLOIDE = ? "
                          + "WHERE CODIGO_PRODUTO = ? AND CODIGO_FILIAL = ?", new Object[]{
      ultimoEstadoPreco.getPreco(),
      ultimoEstadoPreco.getUltimoIdMessage(),
      ultimoEstadoPreco.getPrecoOferta(),
      ultimoEstadoPreco.getDataFimTabloide(),
      ultimoEstadoPreco.getCodigoProduto(),
      ultimoEstadoPreco.getCodigoFilial()
    });
  }

  /**
   * Seven columns take six values; GETDATE() fills the last column, ULTIMA_DATA_ENVIO. Here PRECO
   * and ULTIMO_ID_MESSAGE come before the key columns, so the array order differs from the
   * update's order even though the same getters are used.
   */
  public void inserirUltimoEstadoPreco(UltimoEstadoPreco ultimoEstadoPreco) {
    jdbcTemplate.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_ULTIMO_ESTADO_PRECO (PRECO, ULTIMO_ID_MESSAGE, "
                          + "CODIGO_PRODUTO, CODIGO_FILIAL, PRECO_OFERTA, DATA_FIM_TABLOIDE ,ULTIMA_DATA_ENVIO) VALUES "
                          + "(?,?,?,?,?,?,GETDATE())", new Object[]{
      ultimoEstadoPreco.getPreco(),
      ultimoEstadoPreco.getUltimoIdMessage(),
      ultimoEstadoPreco.getCodigoProduto(),
      ultimoEstadoPreco.getCodigoFilial(),
      ultimoEstadoPreco.getPrecoOferta(),
      ultimoEstadoPreco.getDataFimTabloide()
    });
  }
}
