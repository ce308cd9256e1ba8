/*
 * STAND-IN for the outside multi-tenant data source library (linx.multidatasource), which no
 * registry serves. It binds the tenants listed under "multidatasource.tenants" in the application's
 * settings and gives each one its own HikariDataSource (see TenantDataSource).
 */
package linx.multidatasource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "multidatasource")
public class DataSourceConfig {

	private List<TenantDataSource> tenants = new ArrayList<>();

	public List<TenantDataSource> getTenantsDataSources() {
		return tenants;
	}

	public List<TenantDataSource> getTenants() {
		return tenants;
	}

	public void setTenants(List<TenantDataSource> tenants) {
		this.tenants = tenants;
	}
}
