/*
 * Builds the HTTP clients and the retry template used for outbound calls. Each RestTemplate gets a
 * one-second connect timeout, a one-second read timeout and an interceptor that wraps the given
 * token service, with one variant per token service type. The RetryTemplate is built separately,
 * and callers can wrap calls in it.
 */
package br.com.belrelia.integracaolinxio.utils;

import br.com.belrelia.integracaolinxio.configuracao.InterceptadorRequisicao;
import br.com.belrelia.integracaolinxio.configuracao.InterceptadorRequisicaoPluggTo;
import br.com.belrelia.integracaolinxio.service.LinxIOTokenService;
import br.com.belrelia.integracaolinxio.service.PluggToTokenService;

import java.time.Duration;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.core.annotation.Order;
import org.springframework.retry.backoff.FixedBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
@Order(1)
public class CustomRestTemplateBuilder {

	/**
	 * Uses a new builder on each call, so every invocation returns a separate client with its own
	 * interceptor instance.
	 */
	public RestTemplate construirRestTemplateClientIO(LinxIOTokenService linxIOTokenService) {

		RestTemplateBuilder builder = new RestTemplateBuilder();

		// Sets connect timeout value, read timeout value and interceptor
		RestTemplate restTemplate = builder.setConnectTimeout(Duration.ofMillis(1000))
				.setReadTimeout(Duration.ofSeconds(1))
				.interceptors(new InterceptadorRequisicao(linxIOTokenService))
				.build();

		return restTemplate;

	}
	
	/**
	 * Uses the same timeouts as the other client; only the interceptor type and its token service
	 * differ.
	 */
	public RestTemplate construirRestTemplateClientePluggTo(PluggToTokenService pluggToTokenService) {

		RestTemplateBuilder builder = new RestTemplateBuilder();

		// Sets connect timeout value, read timeout value and interceptor
		RestTemplate restTemplate = builder.setConnectTimeout(Duration.ofMillis(1000))
				.setReadTimeout(Duration.ofSeconds(1))
				.interceptors(new InterceptadorRequisicaoPluggTo(pluggToTokenService))
				.build();

		return restTemplate;

	}

	public RetryTemplate construirRetryTemplate() {

		// define a maximum number of attempts
		SimpleRetryPolicy retryPolicy = new SimpleRetryPolicy();
		// Five attempts means the first call plus up to four retries. The no-argument
		// SimpleRetryPolicy retries on any Exception.
		retryPolicy.setMaxAttempts(5);

		// it simply configures a 1 seconds wait between retry attempts
		FixedBackOffPolicy backOffPolicy = new FixedBackOffPolicy();
		// With a fixed one-second pause, a call that fails every time waits about four seconds in
		// total before the last exception is rethrown, on top of the time each attempt takes.
		backOffPolicy.setBackOffPeriod(1000L);

		RetryTemplate template = new RetryTemplate();
		template.setRetryPolicy(retryPolicy);
		template.setBackOffPolicy(backOffPolicy);
		return template;
	}
}
