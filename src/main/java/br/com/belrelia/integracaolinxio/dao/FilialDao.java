/*
 * Loads branch (filial) rows for export as FilialExportacao objects: all branches, branches
 * changed since a SQL Server change-tracking version, or one branch by code. Every method first
 * reads LINX_IO_CONFIG.ATIVO and uses it to pick one of two query shapes. When it is true, only
 * branches with a LINX_IO_FILIAL row are returned (inner join). When it is false, the list queries
 * require the PRC_FILIAL_CONFIG key FILIAL_ECOMMERCE_FAST_LINX_IO with value '1', and
 * LINX_IO_FILIAL is left-joined with defaults. Each query also inner-joins city and country, so a
 * branch without a matching glb_cid or glb_pais row is dropped.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.entidades.exportacao.FilialExportacao;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class FilialDao extends DaoPadrao {

  public FilialDao(JdbcTemplate jdbcTemplate) {
    super(jdbcTemplate);
  }

  public List<FilialExportacao> getFiliais() {
    // queryForObject needs LINX_IO_CONFIG to hold exactly one row; with zero or several rows
    // Spring throws instead of choosing a shape. Every method repeats this read, so a change to
    // the flag takes effect on the next call.
    boolean linxIOAtivo = jdbcTemplate.queryForObject("SELECT io.ATIVO FROM LINX_IO_CONFIG io", boolean.class);
    if (linxIOAtivo) {
      return jdbcTemplate.query(
          "select f.DT_CAD, *, io.* FROM PRC_FILIAL f \n" +
              "INNER JOIN LINX_IO_FILIAL io ON io.CD_EMP = f.CD_EMP AND io.CD_FILIAL = f.CD_FILIAL\n" +
              "join glb_cid c on c.cd_cid = f.cd_cid \n" +
              "join glb_pais p on p.cd_pais = c.cd_pais",
          (rs, rowNum) -> new FilialExportacao(rs)
      );
    }
    // In this shape a branch with no LINX_IO_FILIAL row still appears, with TEMPO_SEPARACAO 0,
    // LIMITE_RETIRADA 0 and TIPO_ENTREGA 2 from the ISNULL defaults. f.DT_CAD is listed first, so
    // a JDBC lookup of DT_CAD by name finds the branch's column before any same-named column from
    // the joined tables.
    return jdbcTemplate.query(" select f.DT_CAD ,f.*, c.*, p.*, CONFIG.*,\n" +
            " ISNULL(io.TEMPO_SEPARACAO, 0) as TEMPO_SEPARACAO, \n" +
            " ISNULL(io.LIMITE_RETIRADA, 0) as LIMITE_RETIRADA, \n" +
            " ISNULL(io.TIPO_ENTREGA, 2) as TIPO_ENTREGA\n" +
            " from prc_filial f \n" +
            " join glb_cid c on c.cd_cid = f.cd_cid \n" +
            " join glb_pais p on p.cd_pais = c.cd_pais \n" +
            " JOIN PRC_FILIAL_CONFIG CONFIG ON CONFIG.CD_FILIAL = F.CD_FILIAL AND CONFIG.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND CONFIG.VALOR = '1' \n" +
            " left join LINX_IO_FILIAL io on io.CD_EMP = f.CD_EMP and io.CD_FILIAL = f.CD_FILIAL \r\n",
        (rs, rowNum) -> new FilialExportacao(rs)
    );
  }

  /**
   * CHANGETABLE(CHANGES PRC_FILIAL, ?) yields the keys of PRC_FILIAL rows changed after the given
   * version. The inner join back to PRC_FILIAL drops keys whose row no longer exists, so deleted
   * branches never come back from this method. Passing the version recorded at the last run
   * returns only later changes.
   */
  public List<FilialExportacao> getFiliaisPorChangeTracking(int ultimoChangeTracking) {
    boolean linxIOAtivo = jdbcTemplate.queryForObject("SELECT io.ATIVO FROM LINX_IO_CONFIG io", boolean.class);
    if (linxIOAtivo) {
      return jdbcTemplate.query(
          "SELECT f.DT_CAD ,* FROM CHANGETABLE(CHANGES PRC_FILIAL, ?) AS CT \n" +
              "INNER JOIN PRC_FILIAL F ON F.CD_FILIAL = CT.CD_FILIAL \n" +
              "join glb_cid c on c.cd_cid = f.cd_cid \n" +
              "join glb_pais p on p.cd_pais = c.cd_pais \n" +
              "join LINX_IO_FILIAL io on io.CD_EMP = f.CD_EMP and io.CD_FILIAL = f.CD_FILIAL  ",
          new Object[] {ultimoChangeTracking},
          (rs, rowNum) -> new FilialExportacao(rs)
      );
    }
    return jdbcTemplate.query(
        " SELECT f.DT_CAD ,CT.*, F.*, c.*, p.*, CONFIG.*, \n" +
            " ISNULL(io.TEMPO_SEPARACAO, 0) as TEMPO_SEPARACAO, \n" +
            " ISNULL(io.LIMITE_RETIRADA, 0) as LIMITE_RETIRADA, \n" +
            " ISNULL(io.TIPO_ENTREGA, 2) as TIPO_ENTREGA\n" +
            " FROM CHANGETABLE(CHANGES PRC_FILIAL, ?) AS CT \n" +
            " INNER JOIN PRC_FILIAL F ON F.CD_FILIAL = CT.CD_FILIAL \n" +
            " join glb_cid c on c.cd_cid = f.cd_cid \n" +
            " join glb_pais p on p.cd_pais = c.cd_pais \n" +
            " JOIN PRC_FILIAL_CONFIG CONFIG ON CONFIG.CD_FILIAL = F.CD_FILIAL AND CONFIG.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND CONFIG.VALOR = '1' \n" +
            " left join LINX_IO_FILIAL io on io.CD_EMP = f.CD_EMP and io.CD_FILIAL = f.CD_FILIAL",
        new Object[] {ultimoChangeTracking},
        (rs, rowNum) -> new FilialExportacao(rs)
    );
  }

  /**
   * Same two shapes as getFiliaisPorChangeTracking. When ATIVO is true, though, the change source
   * is LINX_IO_FILIAL, so edits to a branch's LINX_IO_FILIAL row are returned even if its
   * PRC_FILIAL row did not change.
   */
  public List<FilialExportacao> getFiliaisPorChangeTrackingIO(int ultimoChangeTracking) {
    boolean linxIOAtivo = jdbcTemplate.queryForObject("SELECT io.ATIVO FROM LINX_IO_CONFIG io", boolean.class);
    if (linxIOAtivo) {
      return jdbcTemplate.query(
          "SELECT f.DT_CAD ,* FROM CHANGETABLE(CHANGES LINX_IO_FILIAL, ?) AS CT \n" +
              "INNER JOIN PRC_FILIAL F ON F.CD_FILIAL = CT.CD_FILIAL \n" +
              "join glb_cid c on c.cd_cid = f.cd_cid \n" +
              "join glb_pais p on p.cd_pais = c.cd_pais \n" +
              "join LINX_IO_FILIAL io on io.CD_EMP = f.CD_EMP and io.CD_FILIAL = f.CD_FILIAL  ",
          new Object[] {ultimoChangeTracking},
          (rs, rowNum) -> new FilialExportacao(rs)
      );
    }
    return jdbcTemplate.query(
        " SELECT f.DT_CAD ,CT.*, F.*, c.*, p.*, CONFIG.*, \n" +
            " ISNULL(io.TEMPO_SEPARACAO, 0) as TEMPO_SEPARACAO, \n" +
            " ISNULL(io.LIMITE_RETIRADA, 0) as LIMITE_RETIRADA, \n" +
            " ISNULL(io.TIPO_ENTREGA, 2) as TIPO_ENTREGA\n" +
            " FROM CHANGETABLE(CHANGES PRC_FILIAL, ?) AS CT \n" +
            " INNER JOIN PRC_FILIAL F ON F.CD_FILIAL = CT.CD_FILIAL \n" +
            " join glb_cid c on c.cd_cid = f.cd_cid \n" +
            " join glb_pais p on p.cd_pais = c.cd_pais \n" +
            " JOIN PRC_FILIAL_CONFIG CONFIG ON CONFIG.CD_FILIAL = F.CD_FILIAL AND CONFIG.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND CONFIG.VALOR = '1' \n" +
            " left join LINX_IO_FILIAL io on io.CD_EMP = f.CD_EMP and io.CD_FILIAL = f.CD_FILIAL",
        new Object[] {ultimoChangeTracking},
        (rs, rowNum) -> new FilialExportacao(rs)
    );
  }

  /**
   * Looks up the single branch of company 1 with code cdFilial. Unlike the list methods, the
   * inactive shape applies no PRC_FILIAL_CONFIG filter, so a branch is found whether or not it
   * carries the FILIAL_ECOMMERCE_FAST_LINX_IO flag.
   */
  public FilialExportacao getFilialExportacao(Integer cdFilial){
    boolean linxIOAtivo = jdbcTemplate.queryForObject("SELECT io.ATIVO FROM LINX_IO_CONFIG io", boolean.class);
    StringBuilder sb = new StringBuilder();
    if(linxIOAtivo){
      sb.append("select * from prc_filial p inner join glb_cid on p.cd_cid = glb_cid.cd_cid " +
          "inner join glb_pais on glb_cid.cd_pais = glb_pais.cd_pais " +
          "inner join LINX_IO_FILIAL io on io.CD_EMP = p.CD_EMP and io.CD_FILIAL = p.CD_FILIAL " +
          "where p.cd_emp = 1 and p.cd_filial = ?");
    }else{
      sb.append(" select p.*, c.*, pa.*, ISNULL(io.TEMPO_SEPARACAO, 0) as TEMPO_SEPARACAO, \n" +
          "  ISNULL(io.LIMITE_RETIRADA, 0) as LIMITE_RETIRADA, \n" +
          " ISNULL(io.TIPO_ENTREGA, 2) as TIPO_ENTREGA \n" +
          " from prc_filial p \n" +
          " inner join glb_cid c on p.cd_cid = c.cd_cid \n" +
          " inner join glb_pais pa on c.cd_pais = pa.cd_pais \n" +
          " left join LINX_IO_FILIAL io on io.CD_EMP = p.CD_EMP and io.CD_FILIAL = p.CD_FILIAL " +
          "where p.cd_emp = 1 and p.cd_filial = ?");
    }
    // queryForObject expects exactly one row. A missing branch raises
    // EmptyResultDataAccessException rather than returning null. When ATIVO is true, a branch
    // without a LINX_IO_FILIAL row raises the same exception.
    return jdbcTemplate.queryForObject(
        sb.toString(),
        new Object[]{cdFilial},
        (rs, rowNum) -> new FilialExportacao(rs)
    );
  }


}
