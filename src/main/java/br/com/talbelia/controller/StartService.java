/*
 * Starts the service: reads produtos.xml from the configured service path, validates every
 * product, then starts one named TalbeliaManager thread per product and registers it with the
 * TaskMonitor singleton, which the stop program uses to interrupt them. Any invalid product logs
 * its messages and aborts startup before a manager runs.
 */
package br.com.talbelia.controller;

import br.com.talbelia.domain.model.Configuration;
import br.com.talbelia.domain.model.Product;
import br.com.talbelia.domain.model.exception.InvalidProductException;
import br.com.talbelia.domain.model.service.TalbeliaManager;
import br.com.talbelia.domain.model.validator.Validator;
import br.com.talbelia.domain.model.xml.TalbeliaUnmarshaller;
import br.com.talbelia.infra.TalbeliaConfig;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.plugins.util.PluginManager;

/**
 * Classe principal chamada para inicializar a tarefa.
 */
public class StartService
{

	/**
	 * Static initializers run in textual order, so the plugin package is registered before LOGGER
	 * below is created.
	 */
	static
	{
		PluginManager.addPackage("br.com.talbelia.infra"); //$NON-NLS-1$
	}

	/** Referencia do objeto log. */
	private final static Logger LOGGER = LogManager.getLogger(StartService.class.getName());

	/**
	 * Inicializa a tarefa.
	 * @param args Argumentos passado na linha de comando.
	 */
	public static void main(String[] args)
	{
		Thread.currentThread().setName("GccDesempacotador"); //$NON-NLS-1$
		LOGGER.info("Iniciando servico desempacotador versao: {}", getImplementationVersion()); //$NON-NLS-1$
		try
		{
			File file = new File(TalbeliaConfig.getServicePath(), "produtos.xml"); //$NON-NLS-1$
			Configuration config = TalbeliaUnmarshaller.unmarshaller(file);
			for (Product product : config.getProducts())
			{
				Validator validator = new Validator();
				product.validate(validator);
				if (validator.hasError())
				{
					for (String message : validator.getMessages())
					{
						LOGGER.error(message);
					}
					LOGGER.error("O servico nao foi iniciado"); //$NON-NLS-1$
					throw new InvalidProductException("Existem erros na configuracao do produto"); //$NON-NLS-1$
				}
			}

			// A second pass, so managers start only after every product has passed validation.
			TalbeliaManager service;
			for (Product product : config.getProducts())
			{
				service = new TalbeliaManager(product);
				service.setName(product.getName());
				service.start();
				TaskMonitor.getInstance().addManager(service);
			}
			LOGGER.info("Todos os produtos iniciados com sucesso"); //$NON-NLS-1$
		}
		catch (InvalidProductException e)
		{
			// Only validation failures are caught here; other exceptions propagate out of main.
			LOGGER.error(e);
		}
	}

	/**
	 * Yields null when the package manifest has no implementation version entry.
	 */
	private static String getImplementationVersion()
	{
		return StartService.class.getPackage().getImplementationVersion();
	}

}
