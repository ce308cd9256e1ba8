/*
 * Names each new thread with the given prefix plus a counter from 1, so prefix lojaA yields
 * lojaA-1, lojaA-2 and so on.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomThreadFactory implements ThreadFactory {

	private String nomeThread;
	/**
	 * Atomic, so two threads created at the same time never get the same number.
	 */
	private final AtomicInteger count = new AtomicInteger(1);

	public CustomThreadFactory(String nomeThread) {
		setNomeThread(nomeThread);
	}
	
	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
        t.setName(nomeThread+"-"+count.getAndIncrement());
        return t;
	}

	public String getNomeThread() {
		return nomeThread;
	}

	public void setNomeThread(String nomeThread) {
		this.nomeThread = nomeThread;
	}
	
	

}
