/*
 * Value holder for a pending promotion, made of two numeric codes, a branch code, a description
 * and a start and end date, all filled by the constructor. The setters replace single fields with
 * no checks, and nothing checks that the start date comes before the end date.
 */
package br.com.belrelia.integracaolinxio.model;

import java.util.Date;

public class PromocaoPendente {
	private long cdCtr;
	private int cdTabloide;
	private int cdFilial;
	private String descricao;
	private Date dtInicio;
	private Date dtFim;
	
	public PromocaoPendente(long cdCtr, int cdTabloide, int cdFilial, String descricao, Date dtInicio, Date dtFim) {
		this.cdCtr = cdCtr;
		this.cdTabloide = cdTabloide;
		this.cdFilial = cdFilial;
		this.descricao = descricao;
		// The Date objects are stored as passed, so a later change to them through the caller's
		// references also changes this object.
		this.dtInicio = dtInicio;
		this.dtFim = dtFim;
	}
	
	public long getCdCtr() {
		return cdCtr;
	}

	public void setCdCtr(long cdCtr) {
		this.cdCtr = cdCtr;
	}

	public int getCdTabloide() {
		return cdTabloide;
	}

	public void setCdTabloide(int cdTabloide) {
		this.cdTabloide = cdTabloide;
	}

	public int getCdFilial() {
		return cdFilial;
	}

	public void setCdFilial(int cdFilial) {
		this.cdFilial = cdFilial;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Date getDtInicio() {
		return dtInicio;
	}

	public void setDtInicio(Date dtInicio) {
		this.dtInicio = dtInicio;
	}

	public Date getDtFim() {
		return dtFim;
	}

	public void setDtFim(Date dtFim) {
		this.dtFim = dtFim;
	}
	

}
