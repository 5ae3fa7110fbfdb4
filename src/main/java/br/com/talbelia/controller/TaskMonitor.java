package br.com.talbelia.controller;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Monitora os manager de cada produto para possa efetuar o tratamento correto a
 * parada do processo.
 */
public class TaskMonitor
{

	/** referencia para o objeto log. */
	private static final Logger LOGGER = LogManager.getLogger(TaskMonitor.class.getName());

	/** Instancia unica da classe. */
	private static TaskMonitor monitor;

	/** The managers. */
	private List<IManager> managers = new ArrayList<IManager>();

	/**
	 * Instancia da classe TaskMonitor
	 */
	private TaskMonitor()
	{
	}

	/**
	 * This method is synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized TaskMonitor getInstance()
	{
		if (monitor == null)
		{
			monitor = new TaskMonitor();
		}
		return monitor;
	}

	/**
	 * Adiciona o manager do produto na lista.
	 * @param manager
	 * @return an {@link Boolean}
	 */
	public boolean addManager(IManager manager)
	{
		LOGGER.info("Adicionando manager {}", manager.getName());//$NON-NLS-1$
		return managers.add(manager);
	}

	/**
	 * Remove manager do produto na lista.
	 * @param manager
	 * @return {@link Boolean}
	 */
	public boolean removeManager(IManager manager)
	{
		LOGGER.info("Removendo manager {}", manager.getName());//$NON-NLS-1$
		// This locks on the list itself, the same lock StopService holds while it iterates, so a
		// removal waits for that loop to finish.
		synchronized (managers)
		{
			return managers.remove(manager);
		}
	}

	/**
	 * Gets the managers.
	 * @return {@link List}
	 */
	public List<IManager> getManagers()
	{
		// Returns the live list, not a copy. Callers that iterate it hold its lock, as StopService
		// does.
		return managers;
	}

	/**
	 * Total de managers.
	 * @return {@link Integer}
	 */
	public int getCount()
	{
		return managers.size();
	}

}
