/*
 * Exports branch records and keeps a snapshot of each branch's last sent fields. Change tracking
 * loads branches changed since a value and sends them with one worker thread. The full export
 * loads every branch and sends them with two. Both sort by the natural order of FilialExportacao
 * and pass the array and this processor to the inherited processarEntidades. publicarObjeto
 * publishes one branch, records it as sent, and then inserts or updates a full snapshot built by
 * popularUltimoEstadoFilial. Failures are stored as export error events. validarEstado compares a
 * branch with a stored snapshot field by field, covering the same fields the snapshot copies.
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
public class ProcessadorFilial extends ProcessadorEntidade implements RegraProcessamento {

    /**
     * Sizes only the full-export pool; the change-tracking path uses a fixed single thread.
     */
    private Integer TAMANHO_POOL_ENVIO_FILIAL = 2;

    @Override
    public ResultadoProcessamento processarPaginaDadosPorChangeTracking(int codigoInicioPagina, int tamanhoPagina, int changeTracking, ConfiguracaoCliente configuracaoLinxIO) {

        // The page start and size arguments are ignored; every branch changed since changeTracking
        // is loaded in one call.
        List<FilialExportacao> filiais = configuracaoLinxIO.getFilialDao().getFiliaisPorChangeTracking(changeTracking);

        // Sorting fixes the order before the array is handed to the pool; the list must be mutable
        // for Collections.sort to succeed.
        Collections.sort(filiais);

        return processarEntidades(
                configuracaoLinxIO,
                filiais.toArray(),
                Executors.newFixedThreadPool(1,
                        new CustomThreadFactory(Jobs.EXPORTAR_FILIAIS.toString())),
                this
        );
    }

    @Override
    public ResultadoProcessamento processarPaginaDados(int codigoInicioPagina, int tamanhoPagina, ConfiguracaoCliente configuracaoLinxIO) {
        // The full export ignores the paging arguments as well and loads every branch.
        List<FilialExportacao> filiais = configuracaoLinxIO.getFilialDao().getFiliais();

        Collections.sort(filiais);

        return processarEntidades(
                configuracaoLinxIO,
                filiais.toArray(),
                Executors.newFixedThreadPool(TAMANHO_POOL_ENVIO_FILIAL,
                        new CustomThreadFactory(Jobs.EXPORTAR_FILIAIS.toString())),
                this
        );
    }

    @Override
    public void publicarObjeto(Object objeto, ConfiguracaoCliente configuracaoLinxIO) throws Exception {
        // The cast happens before the try, so a wrong object type propagates as ClassCastException
        // rather than being logged.
        FilialExportacao filial = (FilialExportacao) objeto;

        try {
            Integer codigoFilial = filial.getId();
            // The snapshot is keyed by getId, while the sent-branch record below uses the parsed
            // locationId.
            UltimoEstadoFilial ultimoEstadoFilial = configuracaoLinxIO.getUltimoEstadoDao().getUltimoEstadoFilial(codigoFilial);

            RespostaPublicacaoMensagem resposta = configuracaoLinxIO.getLinxIOApiService().publicarObjeto(
                    filial,
                    configuracaoLinxIO.getTopicoEnvioFilial(),
                    configuracaoLinxIO.getIdIntegracao()
            );

            // If locationId is not numeric, the message has already been published when
            // NumberFormatException is raised. The failure is logged below, and no sent record or
            // snapshot is written.
            configuracaoLinxIO.getIntegracaoDao().inserirFilialEnviada(
                    Integer.parseInt(filial.getLocationId()),
                    resposta.getMessageId(),
                    StatusObjetoEnviado.ENVIADO
            );

            // Both branches build a fresh snapshot from the exported branch; only the DAO call
            // differs, insert when no row existed and update otherwise.
            if (ultimoEstadoFilial == null) {
                ultimoEstadoFilial = popularUltimoEstadoFilial(filial);
                ultimoEstadoFilial.setCodigoFilial(codigoFilial);
                ultimoEstadoFilial.setUltimoIdMessage(resposta.getMessageId());

                configuracaoLinxIO.getUltimoEstadoDao().inserirUltimoEstadoFilial(ultimoEstadoFilial);
            } else {
                // The loaded row is replaced rather than modified; its only role is to choose
                // update over insert.
                ultimoEstadoFilial = popularUltimoEstadoFilial(filial);
                ultimoEstadoFilial.setCodigoFilial(codigoFilial);
                ultimoEstadoFilial.setUltimoIdMessage(resposta.getMessageId());

                configuracaoLinxIO.getUltimoEstadoDao().atualizarUltimoEstadoFilial(ultimoEstadoFilial);
            }
        } catch (Throwable t) {
            // Any Throwable from the lookup, publish, parsing or snapshot building ends up here
            // and is stored with the branch id and toString; nothing is rethrown.
            ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = ExcecaoService.processarExcecao(t);
            configuracaoLinxIO.getIntegracaoDao().insertEventoErroExportacao(
                    Jobs.EXPORTAR_FILIAIS,
                    resultadoProcessamentoExcecao.getMensagem(),
                    resultadoProcessamentoExcecao.getDetalhesExcecao(),
                    filial.getId().toString(),
                    filial.toString()
            );
        }
    }

    @Override
    public Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracaoCliente) {
        return 0;
    }


    /**
     * Copies every exported field into a new snapshot, flattening the address and document number.
     * A null address or document number throws NullPointerException. That happens inside
     * publicarObjeto's try, so it is recorded as an error event.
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
        // Stored as an int flag: enabled true becomes 1 and false becomes 0, matching the
        // comparison in validarEstado.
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
     * Returns true at the first field where the branch differs from the snapshot, in the order
     * listed. Objects.equals counts two nulls as equal, so a field null on both sides does not
     * count as a change. For example, a branch that differs from its snapshot only in zip code
     * passes every earlier check and returns true at the zip code line.
     */
    private boolean validarEstado(FilialExportacao filial, UltimoEstadoFilial ultimoEstadoFilial) {
        if (!Objects.equals(filial.getType(), ultimoEstadoFilial.getTipoFilial())) return true;
        if (!Objects.equals(filial.getAddress().getAddressLine1(), ultimoEstadoFilial.getEndereco())) return true;
        if (!Objects.equals(filial.getAddress().getCity(), ultimoEstadoFilial.getDescricaoCidade())) return true;
        if (!Objects.equals(filial.getAddress().getContactName(), ultimoEstadoFilial.getNomeContato())) return true;
        if (!Objects.equals(filial.getAddress().getContactPhone(), ultimoEstadoFilial.getTelefoneContato()))
            return true;
        if (!Objects.equals(filial.getAddress().getCountry(), ultimoEstadoFilial.getPais())) return true;
        if (!Objects.equals(filial.getAddress().getNeighbourhood(), ultimoEstadoFilial.getBairro())) return true;
        if (!Objects.equals(filial.getAddress().getNumber(), ultimoEstadoFilial.getNumero())) return true;
        if (!Objects.equals(filial.getAddress().getState(), ultimoEstadoFilial.getEstado())) return true;
        if (!Objects.equals(filial.getAddress().getZipCode(), ultimoEstadoFilial.getCep())) return true;
        // Converts enabled to 1 or 0 in the same way as popularUltimoEstadoFilial, so a snapshot
        // stored from an enabled branch (1) matches enabled true.
        if ((filial.getEnabled() ? 1 : 0) != ultimoEstadoFilial.getAtivo()) return true;
        if (!Objects.equals(filial.getCompanyName(), ultimoEstadoFilial.getRazaoSocial())) return true;
        if (!Objects.equals(filial.getName(), ultimoEstadoFilial.getNomeEmpresa())) return true;
        if (!Objects.equals(filial.getDocumentNumber().getCnpj(), ultimoEstadoFilial.getCnpj())) return true;
        if (!Objects.equals(filial.getDocumentNumber().getIe(), ultimoEstadoFilial.getIe())) return true;
        if (!Objects.equals(filial.getEmail(), ultimoEstadoFilial.getEmail())) return true;
        if (!Objects.equals(filial.getLocationCode(), ultimoEstadoFilial.getLocationCode())) return true;
        if (!Objects.equals(filial.getHandlingDays(), ultimoEstadoFilial.getTempoSeparacao())) return true;
        if (!Objects.equals(filial.getPickupDeadline(), ultimoEstadoFilial.getDiasLimiteRetirada())) return true;
        if (!Objects.equals(filial.getPickupEnabled(), ultimoEstadoFilial.getRetiradaHabilitada())) return true;
        if (!Objects.equals(filial.getShipmentEnabled(), ultimoEstadoFilial.getEntregaHabilitada())) return true;

        // Reached only when all compared fields match the snapshot.
        return false;
    }
}
