/*
 * Reads pages of product rows from the database and turns each row into a SkuExportacao through
 * its ResultSet constructor, using the JdbcTemplate inherited from DaoPadrao. Both queries page by
 * key: the caller passes the last product code already read and a page size, and gets up to that
 * many rows with a higher CD_PROD, in ascending CD_PROD order. The next call passes the highest
 * CD_PROD of the previous page. The change-tracking query adds one rule: it keeps only products
 * that SQL Server change tracking lists as changed since a given version.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.entidades.exportacao.SkuExportacao;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class SkuDao extends DaoPadrao {

    public SkuDao(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    /**
     * A product is kept only if its status is not 1 and its classification has a category,
     * department and subcategory, since the inner joins drop it otherwise. It also needs an
     * EST_PROD_CPL row whose status is not 1, for a branch whose PRC_FILIAL_CONFIG row has the
     * quoted key with VALOR '1' and CD_EMP 1. CODIGO_DE_BARRAS is one barcode not flagged in
     * FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, or NULL if there is none. For example, codigoProduto 0
     * with page size 100 returns the first 100 qualifying codes, and the caller then passes the
     * last of them.
     */
    public List<SkuExportacao> getSkus(int codigoProduto, Integer tamanhoPaginaSku) {
    	// The page size is written into the SQL text after TOP. Only the product code is sent as a
    	// bound parameter.
    	String sql = ""
		    		+"select top " + tamanhoPaginaSku
		    		+"   P.ALTURA_ECOMMERCE \n"
		    		+"   ,P.COMPRIMENTO_ECOMMERCE \n"
		    		+"   ,P.LARGURA_ECOMMERCE \n"
		    		+"   ,P.PESO_ECOMMERCE \n"
		    		+"   ,P.CD_PROD \n"
		    		+"   ,P.DS_PROD AS DS_PROD \n"
		    		+"   ,P.DS_ECOMMERCE \n"
		    		+"   ,P.DT_ULT_ATU \n"
		    		+"   ,P.FLAG_ENV_CORREIOS \n"
		    		+"   ,(SELECT \n"
		    		+"       TOP 1 BARRA.cd_barra \n"
		    		+"   FROM \n"
		    		+"       est_prod_cd_barra BARRA \n"
		    		+"   WHERE \n"
		    		+"       BARRA.cd_prod = P.cd_prod \n"
		    		+"       and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS \n"
		    		+"   ,P.FLAG_NAO_ENVIA_ECOMMERCE AS BLOQUEADO \n"
		    		+"from \n"
		    		+"   est_prod P \n"
		    		+"INNER JOIN EST_PROD_CLAS_ECOMMERCE CLAS ON \n"
		    		+"   P.CD_CTR_CLAS_ECOMMERCE = CLAS.CD_CTR_CLAS_ECOMMERCE \n"
		    		+"INNER JOIN EST_PROD_CATEGORIA_ECOMMERCE CATEGORIA ON \n"
		    		+"   CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n"
		    		+"INNER JOIN EST_PROD_DEPARTAMENTO_ECOMMERCE DEPARTAMENTO ON \n"
		    		+"   CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n"
		    		+"INNER JOIN EST_PROD_SUB_CATEGORIA_ECOMMERCE SUBCATEGORIA ON \n"
		    		+"   CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n"
		    		+"WHERE \n"
		    		+"   P.CD_PROD > ? \n"
		    		+"   AND P.STS_PROD <> 1 \n"
		    		+"   AND EXISTS ( \n"
		    		+"   SELECT * FROM \n"
		    		+"       EST_PROD_CPL CPL \n"
		    		+"   INNER JOIN PRC_FILIAL_CONFIG F ON \n"
		    		+"       F.CD_FILIAL = CPL.CD_FILIAL \n"
		    		+"       AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n"
		    		+"       AND F.VALOR = '1' \n"
		    		+"       AND F.CD_EMP = 1 \n"
		    		+"   WHERE \n"
		    		+"       CPL.CD_PROD = P.CD_PROD \n"
		    		+"       AND CPL.STS_PROD <> 1) \n"
		    		+"ORDER BY \n"
		    		+"   P.CD_PROD";
    	// The single placeholder is bound to codigoProduto. An empty list means no qualifying
    	// product follows that code.
    	return jdbcTemplate.query(sql, new Object[]{codigoProduto}, (rs, rowNum) -> new SkuExportacao(rs));
        
    }
    
    /**
     * The filters and columns are the same as in getSkus, plus a join on CHANGETABLE(CHANGES
     * EST_PROD, ultimoChangeTracking). That join keeps only products with a change recorded after
     * that version, so paging by codigoProduto works only within that changed set.
     */
    public List<SkuExportacao> getSkusPorChangeTracking(int codigoProduto, Integer tamanhoPaginaSku, int ultimoChangeTracking) {
    	// Both the page size and the change-tracking version are written into the SQL text.
    	String sql = " select top " + tamanhoPaginaSku
					+" P.ALTURA_ECOMMERCE \n"
					+" ,P.COMPRIMENTO_ECOMMERCE \n"
					+" ,P.LARGURA_ECOMMERCE \n"
					+" ,P.PESO_ECOMMERCE \n"
					+" ,P.CD_PROD \n"
					+" ,P.DS_PROD \n"
					+" ,P.DS_ECOMMERCE \n"
					+" ,P.DT_ULT_ATU \n"
					+" ,P.FLAG_ENV_CORREIOS \n"
					+" ,(SELECT TOP 1 BARRA.cd_barra \n"
				    +"   FROM \n"
				    +"       est_prod_cd_barra BARRA \n"
				    +"   WHERE \n"
				    +"       BARRA.cd_prod = p.cd_prod \n"
				    +"       and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS \n"
				    +" ,P.FLAG_NAO_ENVIA_ECOMMERCE AS BLOQUEADO \n"
                    +" from est_prod P \n"
                    +" JOIN CHANGETABLE(CHANGES EST_PROD, " + ultimoChangeTracking + " ) AS CT ON \n"
                    +"   CT.CD_PROD = P.CD_PROD \n"
                    +" INNER JOIN EST_PROD_CLAS_ECOMMERCE CLAS ON \n"
                    +"   P.CD_CTR_CLAS_ECOMMERCE = CLAS.CD_CTR_CLAS_ECOMMERCE \n"
                    +" INNER JOIN EST_PROD_CATEGORIA_ECOMMERCE CATEGORIA ON \n"
                    +"   CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n"
                    +" INNER JOIN EST_PROD_DEPARTAMENTO_ECOMMERCE DEPARTAMENTO ON \n"
                    +"   CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n"
                    +" INNER JOIN EST_PROD_SUB_CATEGORIA_ECOMMERCE SUBCATEGORIA ON \n"
                    +"   CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n"
                    +" WHERE \n"
                    +"   P.CD_PROD > ? \n"
                    +"   AND P.STS_PROD <> 1 \n"
                    +"   AND EXISTS ( \n"
                    +"   SELECT * FROM \n"
                    +"       EST_PROD_CPL CPL \n"
                    +"   INNER JOIN PRC_FILIAL_CONFIG F ON \n"
                    +"       F.CD_FILIAL = CPL.CD_FILIAL \n"
                    +"       AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n"
                    +"       AND F.VALOR = '1' \n"
                    +"       AND F.CD_EMP = 1 \n"
                    +"   WHERE \n"
                    +"       CPL.CD_PROD = P.CD_PROD \n"
                    +"       AND CPL.STS_PROD <> 1) \n"
                    +" ORDER BY \n"
                    +"   P.CD_PROD";
                    // Only codigoProduto is bound. Each row is mapped the same way as in getSkus.
                    return jdbcTemplate.query(sql, new Object[]{codigoProduto}, (rs, rowNum) -> new SkuExportacao(rs));
   }
    
}
