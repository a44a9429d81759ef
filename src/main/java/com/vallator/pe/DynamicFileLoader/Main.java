/*
 * Starts the Spring Boot application, scanning every component under com.vallator.pe so that beans
 * from the shared common packages are registered alongside this loader's own.
 */
package com.vallator.pe.DynamicFileLoader;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = { "com.vallator.pe" })
public class Main {

	public static void main(String[] args) {

		SpringApplication.run(Main.class, args);
	}
}
