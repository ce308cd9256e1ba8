/*
 * Polls Plugg.to for orders that may carry a shipping label and then attaches those label URLs to
 * local orders still waiting for one. The first loop pages through Plugg.to with an order-id
 * cursor and fills a map from every alternate order code to the label's PDF URL, ZPL URL and
 * Plugg.to id. The second loop pages through local orders awaiting label emission with a
 * televendas-code cursor, looks each one up in that map and saves the matches in one batch per
 * page. The map is the only state the two loops share, so the first must finish before the second
 * starts.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusEtiquetaTransporte;
import br.com.belrelia.integracaolinxio.model.EtiquetaTransporteInfo;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.PedidoEcommerce;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.order.Documents;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.order.Order;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.order.OrderWrapper;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.order.OtherIds;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.order.ResponseOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ImportacaoPedidoAguardandoEtiquetaTransportePluggTo implements JobImportacao {

	public Jobs JOB = Jobs.IMPORTAR_PEDIDO_AGUARDANDO_ETIQUETA_TRANSPORTE_PLUGG_TO;
	
	private Integer TAMANHO_POOL = 1;

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Day window passed to the DAO query for local orders awaiting a label; defaults to 30.
	 */
	@Value("${limiteDiasConsultaPedidosEtiqueta:30}")
	private int limiteDiasConsultaPedidosEtiqueta;

	/**
	 * Page size of the local query; the second loop keeps going only while a page comes back
	 * exactly this full.
	 */
	@Value("${tamanhoConsultaPedidosAguardandoEtiqueta:500}")
	private int tamanhoConsultaPedidosAguardandoEtiqueta;

	@Override
	public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
		// Without a Plugg.to API service the job only logs that the URL is not configured and does
		// nothing else.
		if(configuracaoLinxIO.getPluggToApiService()!=null) {
			try {
				logger.info(JOB + " - CARREGANDO PEDIDOS QUE PODEM POSSUIR ETIQUETA DE TRANSPORTE GERADA NA PLUGG.TO");
				ResponseOrder responseOrder = null;
				// Cursor for Plugg.to paging: null asks for the first page, then it holds the id
				// of the last order handled so the next request continues after it.
				String next = null;
				// Counts consecutive failed page requests and is reset after each successful page,
				// so only three failures in a row stop the first loop, and a retry happens only
				// while the last successful page was full.
				int tentativas = 0;
				long startTime = System.currentTimeMillis();
				// Keyed by the other_ids codes rather than the Plugg.to id; if two orders share a
				// code, the one read later wins.
				Map<String,EtiquetaTransporteInfo> mapIdExternalPorEtiqueta = new HashMap<String, EtiquetaTransporteInfo>();
				do {
					try {
						responseOrder =
								configuracaoLinxIO.getPluggToApiService().consultaPedidosAguardandoEtiquetaTransporte(next);
						logger.info(JOB + " - TOTAL DE PEDIDOS QUE PODEM POSSUIR ETIQUETA TRANSPORTE GERADA NA PLUGG.TO: "
								+ responseOrder.getTotal());
						
						startTime = System.currentTimeMillis();
						
						for(OrderWrapper orderWrapper : responseOrder.getResult()) {
							try {
								Order order = orderWrapper.getOrder();
								
								// Orders without the has_label tag set to 1 still advance the
								// cursor but add nothing to the map.
								if(isPossuiEtiquetaDeTransporte(order)) {
									String urlEtiquetaPdf = "";
									String urlEtiquetaZpl = "";
									// Only the first shipment's documents are read: type "label"
									// gives the PDF URL and "label_zpl" the ZPL URL, and a missing
									// type leaves that URL as an empty string.
									for(Documents documents : order.getShipments().get(0).getDocuments()) {
										if(documents.getType().equals("label")) {
											urlEtiquetaPdf = documents.getUrl();
										}
										if(documents.getType().equals("label_zpl")) {
											urlEtiquetaZpl = documents.getUrl();
										}
									}
									EtiquetaTransporteInfo info = new EtiquetaTransporteInfo(urlEtiquetaPdf, urlEtiquetaZpl,order.getId());
									// The same info is stored under every alternate id so the
									// local order can match by either of its ids later.
									for(OtherIds otherIds : order.getOther_ids()) {
										mapIdExternalPorEtiqueta.put(otherIds.getCode(), info);
									}
								}
								
								// An order that throws before this line does not move the cursor,
								// but any later order in the same page does.
								next = order.getId();
							} catch(Throwable t) {
								logger.error(JOB + " - ERRO AO PROCESSAR IMPORTAÇÃO PEDIDOS DA PLUGG.TO");
								t.printStackTrace();
							}
						}
						
						logger.info(JOB + " - " + (System.currentTimeMillis() - startTime) + " MILISSEGUNDOS PARA MANIPULAR OS PEDIDOS RECEBIDOS DA PLUGG.TO");
						
						tentativas = 0;
					} catch (Throwable t) {
						logger.error(JOB + " - ERRO AO CONSULTAR ETIQUETAS DO PEDIDOS NA PLUGG.TO");
						t.printStackTrace();
						tentativas++;
						if (tentativas == 3) {
							logger.error(JOB + " - EXCEDEU O LIMITE DE 3 TENTATIVAS DE ACESSO A PLUGG.TO.");
							break;
						}
					}
				// a página completa da Plugg.to traz 50 pedidos
				} while (responseOrder != null && responseOrder.getShowing() == 50);
				
				List<PedidoEcommerce> listaPedidoAguardandoEtiquetaTransporte = null;
				// Keyset cursor for the local query, starting at 0 and moved to the last row's
				// televendas code after each non-empty page.
				Integer ultimoCodigoTelevendas = 0;
				
				do {
					startTime = System.currentTimeMillis();
					listaPedidoAguardandoEtiquetaTransporte = configuracaoLinxIO.getIntegracaoDao()
							.getListaPedidoEcommerceByStatusEtiquetaTransporte(StatusEtiquetaTransporte.AGUARDANDO_EMISSAO_ETIQUETA,
									tamanhoConsultaPedidosAguardandoEtiqueta, ultimoCodigoTelevendas,
									limiteDiasConsultaPedidosEtiqueta);
					logger.info(JOB + " - " + (System.currentTimeMillis() - startTime)
							+ " MILISSEGUNDOS PARA BUSCAR OS PEDIDOS AGUARDANDO EMISSÃO ETIQUETA NO ITEC - TOP("
							+ tamanhoConsultaPedidosAguardandoEtiqueta + ")");

					List<PedidoEcommerce> listaPedidoParaAtualizar = new ArrayList<PedidoEcommerce>();
					for (PedidoEcommerce pedido : listaPedidoAguardandoEtiquetaTransporte) {
						// The local order id is tried first and the marketplace order id only when
						// that finds nothing.
						EtiquetaTransporteInfo info = mapIdExternalPorEtiqueta.get(pedido.getOrderId());
						if (info == null) {
							info = mapIdExternalPorEtiqueta.get(pedido.getMktPlaceOrderId());
						}
						if (info != null) {
							pedido.setUrlEtiquetaTransporte(info.getUrlEtiquetaPdf());
							pedido.setUrlEtiquetaTransporteZpl(info.getUrlEtiquetaZpl());
							pedido.setPlugtoOrderId(info.getPlugtoOrderId());
							listaPedidoParaAtualizar.add(pedido);
						}
					}
					if (!listaPedidoAguardandoEtiquetaTransporte.isEmpty()) {
						ultimoCodigoTelevendas = listaPedidoAguardandoEtiquetaTransporte
								.get(listaPedidoAguardandoEtiquetaTransporte.size() - 1).getCodigoTelevendas();
					}

					startTime = System.currentTimeMillis();

					// Called on every page, including when no order in it matched.
					configuracaoLinxIO.getIntegracaoDao().atualizarStatusEtiquetaTransporte(listaPedidoParaAtualizar);

					if (listaPedidoParaAtualizar.size() > 0) {
						logger.info(JOB + " - " + (System.currentTimeMillis() - startTime)
								+ " MILISSEGUNDOS PARA ATUALIZAR OS PEDIDOS AGUARDANDO EMISSÃO ETIQUETA NO ITEC");
						logger.info(JOB
								+ " - QUANTIDADE DE PEDIDOS COM ETIQUETAS BAIXADAS DA PLUGG.TO ATUALIZADOS NO ITEC: "
								+ listaPedidoParaAtualizar.size());
					}
				} while (listaPedidoAguardandoEtiquetaTransporte
						.size() == tamanhoConsultaPedidosAguardandoEtiqueta);
			} catch(Throwable t) {
				t.printStackTrace();
			}
		} else {
			logger.info(JOB + " - URL DA API PLUGG.TO NÃO CONFIGURADA!");
		}
	}

	/**
	 * Integer.equals makes a null has_label count as no label instead of failing on unboxing.
	 */
	private boolean isPossuiEtiquetaDeTransporte(Order order) {
		return Integer.valueOf(1).equals(order.getTags().getHas_label());
	}

}
