package br.com.talbelia.controller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe principal chamada para parar a tarefa.
 */
public class StopService
{

	/** Referencia do objeto log. */
	private final static Logger LOGGER = LogManager.getLogger(StopService.class.getName());

	/**
	 * Parada controlada dos processos.
	 * @param args {@link String}
	 */
	public static void main(String[] args)
	{
		Thread.currentThread().setName("GccDesempacotador"); //$NON-NLS-1$
		LOGGER.info("Parando servico do gccdesempacotador");//$NON-NLS-1$
		TaskMonitor monitor = TaskMonitor.getInstance();
		LOGGER.info("{} managers em execucao.", monitor.getCount());//$NON-NLS-1$

		// Holding the list's lock makes removeManager wait until this loop has finished with the
		// list.
		synchronized (monitor.getManagers())
		{
			for (IManager iManager : monitor.getManagers())
			{
				LOGGER.info("Parando o manager {}", iManager.getName());//$NON-NLS-1$
				// notify requires holding the manager's monitor, and without this block it throws
				// IllegalMonitorStateException.
				synchronized (iManager)
				{
					iManager.interrupt();
					iManager.notify();
				}
			}
		}

		LOGGER.info("Aguardando a finalizacao dos managers");//$NON-NLS-1$
		// Polls every three seconds until the monitor's count reaches zero. An interrupt is only
		// logged, and the wait goes on.
		while (monitor.getCount() != 0)
		{
			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				LOGGER.error("Erro ao aguardar a finalizacao dos managers");//$NON-NLS-1$
			}
		}
		LOGGER.info("Servico parado com sucesso!");//$NON-NLS-1$
	}

}
