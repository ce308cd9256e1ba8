/*
 * Pairs a wrapped exception with the job it arose in. The wrapped exception is kept only in
 * excecaoRaiz and is not passed to Exception, so getCause() and getMessage() return null; read
 * getExcecaoRaiz() instead.
 */
package br.com.belrelia.integracaolinxio.excecao;

import br.com.belrelia.integracaolinxio.enums.Jobs;

public class IntegracaoException extends Exception {

	private static final long serialVersionUID = -2923499273622144667L;

	private Exception excecaoRaiz;

	private Jobs job;
	
	public IntegracaoException(Exception excecaoRaiz, Jobs job)
	{
		setExcecaoRaiz(excecaoRaiz);
		setJob(job);
	}

	public Exception getExcecaoRaiz() {
		return excecaoRaiz;
	}

	public void setExcecaoRaiz(Exception excecaoRaiz) {
		this.excecaoRaiz = excecaoRaiz;
	}

	public Jobs getJob() {
		return job;
	}

	public void setJob(Jobs job) {
		this.job = job;
	}
}
