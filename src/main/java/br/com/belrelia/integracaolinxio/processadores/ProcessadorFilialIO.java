/*
 * Exports branch records to the integration API and skips branches that have not changed since
 * they were last sent. Both page methods load branches from the branch DAO, sort them, and pass
 * the array to the inherited processarEntidades along with a fixed thread pool and this processor
 * as the rule. The change-tracking path uses one thread and the full path uses the field's pool
 * size. For each branch, publicarObjeto compares it with its stored last-state snapshot, publishes
 * only when there is no snapshot or a field differs, then records the sent message and writes a
 * new snapshot. Failures are saved as export error events and are not propagated.
 */
package br.com.belrelia.integracaolinxio.processadores;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoExcecao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.FilialExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoFilial;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.springframework.stereotype.Service;

@Service
public class ProcessadorFilialIO extends ProcessadorEntidade implements RegraProcessamento {
	
	/**
	 * Thread count for the full-load path only; the change-tracking path always builds a
	 * single-thread pool.
	 */
	private Integer TAMANHO_POOL_ENVIO_FILIAL = 2;

	@Override
	public ResultadoProcessamento processarPaginaDadosPorChangeTracking(int codigoInicioPagina, int tamanhoPagina,
			int changeTracking, ConfiguracaoCliente configuracaoLinxIO) {
		List<FilialExportacao> filiais = configuracaoLinxIO.getFilialDao().getFiliaisPorChangeTrackingIO(changeTracking);
		// Sorting uses FilialExportacao's natural order, so that type must stay Comparable and the
		// list the DAO returns must be modifiable.
		Collections.sort(filiais);
		return processarEntidades(configuracaoLinxIO, filiais.toArray(), Executors
				.newFixedThreadPool(1, new CustomThreadFactory(Jobs.EXPORTAR_FILIAIS.toString())), this);
	}

	@Override
	public ResultadoProcessamento processarPaginaDados(int codigoInicioPagina, int tamanhoPagina, ConfiguracaoCliente configuracaoLinxIO) {
		List<FilialExportacao> filiais = configuracaoLinxIO.getFilialDao().getFiliais();
		Collections.sort(filiais);
		// Up to TAMANHO_POOL_ENVIO_FILIAL worker threads, named after the EXPORTAR_FILIAIS job,
		// are handed to the processing, so publicarObjeto may run for several branches at once.
		return processarEntidades(configuracaoLinxIO, filiais.toArray(), Executors
				.newFixedThreadPool(TAMANHO_POOL_ENVIO_FILIAL, new CustomThreadFactory(Jobs.EXPORTAR_FILIAIS.toString())), this);
	}


	/**
	 * The sent-record insert and the snapshot write happen only after a successful publish, so a
	 * failed publish keeps the old snapshot and the branch still compares as changed on the next
	 * run.
	 */
	@Override
	public void publicarObjeto(Object objeto, ConfiguracaoCliente configuracaoLinxIO) throws Exception {
		FilialExportacao filial = (FilialExportacao) objeto;
		try {
			Integer codigoFilial = filial.getId();
			UltimoEstadoFilial ultimoEstadoFilial = configuracaoLinxIO.getUltimoEstadoDao()
					.getUltimoEstadoFilial(codigoFilial);
			boolean envio = false;
			// No snapshot means the branch was never recorded, so it is always published.
			if (ultimoEstadoFilial == null) {
				envio = true;
			} else {
				// Otherwise the branch is published only if at least one tracked field differs
				// from the snapshot.
				envio = validarEstado(filial, ultimoEstadoFilial); 
			}
			if (envio) {
				RespostaPublicacaoMensagem resposta = configuracaoLinxIO.getLinxIOApiService().
						publicarObjeto(filial, configuracaoLinxIO.getTopicoEnvioFilial(), configuracaoLinxIO.getIdIntegracao());
				// The sent record is keyed by locationId parsed as an integer, not by getId(); a
				// non-numeric locationId throws here after the message is already published, which
				// skips the snapshot write, so the branch is published again on the next run.
				configuracaoLinxIO.getIntegracaoDao().inserirFilialEnviada(Integer.parseInt(filial.getLocationId()), resposta.getMessageId(), StatusObjetoEnviado.ENVIADO);
				// Insert versus update depends only on whether a snapshot existed before; in both
				// cases the snapshot is rebuilt from the current branch rather than edited.
				if (ultimoEstadoFilial == null) {
					ultimoEstadoFilial = popularUltimoEstadoFilial(filial);
					ultimoEstadoFilial.setCodigoFilial(codigoFilial);
					ultimoEstadoFilial.setUltimoIdMessage(resposta.getMessageId());
					configuracaoLinxIO.getUltimoEstadoDao().inserirUltimoEstadoFilial(ultimoEstadoFilial);
				} else {
					ultimoEstadoFilial = popularUltimoEstadoFilial(filial);
					ultimoEstadoFilial.setCodigoFilial(codigoFilial);
					ultimoEstadoFilial.setUltimoIdMessage(resposta.getMessageId());
					configuracaoLinxIO.getUltimoEstadoDao().atualizarUltimoEstadoFilial(ultimoEstadoFilial);
				}
			}
		} catch (Throwable t) {
			// Any Throwable, including a NullPointerException from a missing address or document,
			// is turned into a message and details and stored as an error event with the branch id
			// and its text form; nothing is rethrown, so the caller sees a normal return.
			ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = ExcecaoService.processarExcecao(t);
			configuracaoLinxIO.getIntegracaoDao().insertEventoErroExportacao(Jobs.EXPORTAR_FILIAIS,
					resultadoProcessamentoExcecao.getMensagem(), resultadoProcessamentoExcecao.getDetalhesExcecao(), filial.getId().toString(), filial.toString());

		}
	}

	/**
	 * Reports zero for any change-tracking version.
	 */
	@Override
	public Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracaoCliente) {
		return 0;
	}
	
	/**
	 * Builds a snapshot holding exactly the fields validarEstado compares; a field added to one
	 * method but not the other is either never stored or never checked.
	 */
	private UltimoEstadoFilial popularUltimoEstadoFilial(FilialExportacao filial) {
		UltimoEstadoFilial ultimoEstadoFilial = new UltimoEstadoFilial();
		ultimoEstadoFilial.setTipoFilial(filial.getType());
		ultimoEstadoFilial.setEndereco(filial.getAddress().getAddressLine1());
		ultimoEstadoFilial.setDescricaoCidade(filial.getAddress().getCity());
		ultimoEstadoFilial.setNomeContato(filial.getAddress().getContactName());
		ultimoEstadoFilial.setTelefoneContato(filial.getAddress().getContactPhone());
		ultimoEstadoFilial.setPais(filial.getAddress().getCountry());
		ultimoEstadoFilial.setBairro(filial.getAddress().getNeighbourhood());
		ultimoEstadoFilial.setNumero(filial.getAddress().getNumber());
		ultimoEstadoFilial.setEstado(filial.getAddress().getState());
		ultimoEstadoFilial.setCep(filial.getAddress().getZipCode());
		// Enabled is stored as an int flag, 1 for true and 0 for false, matching the comparison in
		// validarEstado.
		ultimoEstadoFilial.setAtivo(filial.getEnabled() ? 1 : 0);
		ultimoEstadoFilial.setRazaoSocial(filial.getCompanyName());
		ultimoEstadoFilial.setNomeEmpresa(filial.getName());
		ultimoEstadoFilial.setCnpj(filial.getDocumentNumber().getCnpj());
		ultimoEstadoFilial.setIe(filial.getDocumentNumber().getIe());
		ultimoEstadoFilial.setEmail(filial.getEmail());
		ultimoEstadoFilial.setLocationCode(filial.getLocationCode());
		ultimoEstadoFilial.setTempoSeparacao(filial.getHandlingDays());
		ultimoEstadoFilial.setDiasLimiteRetirada(filial.getPickupDeadline());
		ultimoEstadoFilial.setRetiradaHabilitada(filial.getPickupEnabled());
		ultimoEstadoFilial.setEntregaHabilitada(filial.getShipmentEnabled());
		return ultimoEstadoFilial;
		
	}

	/**
	 * Returns true at the first field that differs between the branch and its snapshot, and false
	 * only when all of them match. Objects.equals treats two nulls as equal, so a field that is
	 * null on both sides never triggers a send.
	 */
	private boolean validarEstado(FilialExportacao filial, UltimoEstadoFilial ultimoEstadoFilial) {
		if (!Objects.equals(filial.getType(), ultimoEstadoFilial.getTipoFilial())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getAddressLine1(), ultimoEstadoFilial.getEndereco())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getCity(), ultimoEstadoFilial.getDescricaoCidade())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getContactName(), ultimoEstadoFilial.getNomeContato())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getContactPhone(), ultimoEstadoFilial.getTelefoneContato())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getCountry(), ultimoEstadoFilial.getPais())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getNeighbourhood(), ultimoEstadoFilial.getBairro())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getNumber(), ultimoEstadoFilial.getNumero())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getState(), ultimoEstadoFilial.getEstado())) {
			return true;
		}
		if (!Objects.equals(filial.getAddress().getZipCode(), ultimoEstadoFilial.getCep())) {
			return true;
		}
		// Compared as ints to match the stored flag; for example, an enabled branch whose stored
		// ativo is 0 gives 1 != 0 and is resent.
		if ((filial.getEnabled() ? 1 : 0) != ultimoEstadoFilial.getAtivo()) {
			return true;
		}
		if (!Objects.equals(filial.getCompanyName(), ultimoEstadoFilial.getRazaoSocial())) {
			return true;
		}
		if (!Objects.equals(filial.getName(), ultimoEstadoFilial.getNomeEmpresa())) {
			return true;
		}
		if (!Objects.equals(filial.getDocumentNumber().getCnpj(), ultimoEstadoFilial.getCnpj())) {
			return true;
		}
		if (!Objects.equals(filial.getDocumentNumber().getIe(), ultimoEstadoFilial.getIe())) {
			return true;
		}
		if (!Objects.equals(filial.getEmail(), ultimoEstadoFilial.getEmail())) {
			return true;
		}
		if (!Objects.equals(filial.getLocationCode(), ultimoEstadoFilial.getLocationCode())) {
			return true;
		}
		if (!Objects.equals(filial.getHandlingDays(), ultimoEstadoFilial.getTempoSeparacao())) {
			return true;
		}
		if (!Objects.equals(filial.getPickupDeadline(), ultimoEstadoFilial.getDiasLimiteRetirada())) {
			return true;
		}
		if (!Objects.equals(filial.getPickupEnabled(), ultimoEstadoFilial.getRetiradaHabilitada())) {
			return true;
		}
		if (!Objects.equals(filial.getShipmentEnabled(), ultimoEstadoFilial.getEntregaHabilitada())) {
			return true;
		}
		return false;
	}
	
	

}
