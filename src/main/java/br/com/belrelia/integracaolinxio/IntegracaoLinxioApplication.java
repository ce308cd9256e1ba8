/*
 * Starts the Spring Boot application with retry support switched on and Spring's automatic JDBC
 * data source setup switched off. It scans both this package and the linx.multidatasource package
 * for components, so beans from either are wired together.
 */
package br.com.belrelia.integracaolinxio;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.retry.annotation.EnableRetry;

@SpringBootApplication
@EnableRetry
@EnableAutoConfiguration(exclude = {DataSourceAutoConfiguration.class})
@ComponentScan(basePackages = {"linx.multidatasource", "br.com.belrelia.integracaolinxio"})
public class IntegracaoLinxioApplication {

	public static void main(String[] args) {
		SpringApplication.run(IntegracaoLinxioApplication.class, args);
	}
}
