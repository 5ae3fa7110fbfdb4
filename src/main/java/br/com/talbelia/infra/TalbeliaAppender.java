/*
 * Log4j plugin appender that writes each event into a file named after the thread that logged it,
 * inside a folder that is also named after that thread. Events at WARN or a more severe level are
 * written a second time to a separate "Error" file. Each file gets a TalbeliaManager, created on
 * first use and kept in a map keyed by path, with a size-based triggering policy and the
 * appender's shared rollover strategy. stop closes every manager and empties the map.
 */
package br.com.talbelia.infra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.RolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * Classe customizada para salvar os logs criando pastas por separadas por
 * thread
 *
 */
@Plugin(name = "TalbeliaAppender", category = "Core", elementType = "appender", printObject = true)
public final class TalbeliaAppender extends AbstractAppender {

    /**
     * Used as a plain prefix to the thread name with no separator added, so it should end in a
     * path separator.
     */
    private String folder;
    /**
     * Size limit text, parsed separately for each file by SizeBasedTriggeringPolicy.createPolicy.
     */
    private String size;
    private RolloverStrategy strategy;

    /**
     * Maps each file's ".log" path to its manager; it is a plain HashMap, so it is only read or
     * changed inside the synchronized writeLog and stop.
     */
    private Map<String, TalbeliaManager> managers;

    /**
     * Leaves folder, size and strategy null; only the other constructor sets them.
     */
    protected TalbeliaAppender(String name, Filter filter, PatternLayout layout) {
        super(name, filter, layout);
        managers = new HashMap<>();
    }

    protected TalbeliaAppender(String name, String folder, PatternLayout layout, String size, RolloverStrategy strategy) {
        super(name, null, layout);
        managers = new HashMap<>();
        this.folder = folder;
        this.size = size;
        this.strategy = strategy;
    }

    /**
     * Returning null when name, folder or size is missing makes log4j skip this appender. A
     * missing layout falls back to the default pattern, and a missing strategy to the default
     * rollover strategy.
     */
    @PluginFactory
    public static TalbeliaAppender createAppender(@PluginAttribute("name") String name,
            @PluginAttribute("folder") String folder,
            @PluginAttribute("size") String size,
            @PluginElement("layout") PatternLayout layout,
            @PluginElement("strategy") DefaultRolloverStrategy strategy) {

        if (name == null) {
            LOGGER.error("Nenhum nome foi definido para o appender");
            return null;
        }
        if (layout == null) {
            layout = PatternLayout.createDefaultLayout();
        }
        if (strategy == null) {
            strategy = DefaultRolloverStrategy.newBuilder().build();
        }
        if (folder == null) {
            LOGGER.error("Caminho de exportacao nao definido");
            return null;
        }
        if (size == null) {
            LOGGER.error("Tamanho para quebrar o arquvio nao foi definido");
            return null;
        }
        return new TalbeliaAppender(name, folder, layout, size, strategy);
    }

    @Override
    public void append(final LogEvent event) {

        // The thread name is used twice, once as the folder name and once as the file name.
        String threadName = event.getThreadName();

        StringBuilder logName = new StringBuilder(folder);
        logName.append(threadName);
        // For example, folder "logs/" and thread "main" give "logs/main/main", which writeLog
        // turns into "logs/main/main.log".
        logName.append("/").append(threadName); //Cria uma pasta para a thread

        writeLog(event, logName.toString());
        //Se o nivel do log for warning e erros
        if (event.getLevel().isMoreSpecificThan(Level.WARN)) {
            // Appends to the same builder, so "logs/main/main" becomes "logs/main/mainError" and
            // the file is "logs/main/mainError.log".
            logName.append("Error");
            writeLog(event, logName.toString());
        }
    }

    /**
     * Synchronized because events from many threads can arrive at once and all of them share the
     * managers map.
     */
    private synchronized void writeLog(final LogEvent event, String logName) {

        String absolutePath = new StringBuilder(logName).append(".log").toString();

        if (!managers.containsKey(absolutePath)) {
            try {
                File file = new File(absolutePath);
                // Creates the thread's folder if it is missing; createNewFile does nothing when
                // the file already exists.
                file.getParentFile().mkdirs();
                file.createNewFile();

                // Inserts "-%i" before the last four characters (".log"), so "logs/main/main.log"
                // becomes the rollover pattern "logs/main/main-%i.log".
                String pattern = new StringBuilder(absolutePath).insert(absolutePath.length() - 4, "-%i").toString();

                // Opens the file in append mode and passes its current length as the starting
                // size, so text left from earlier runs counts toward the size limit.
                TalbeliaManager manager = new TalbeliaManager(absolutePath, pattern,
                        new FileOutputStream(file, true),
                        true, file.length(), new Date().getTime(),
                        SizeBasedTriggeringPolicy.createPolicy(this.size), strategy, "", getLayout(), 0);

                // The strategy is asked for a rollover once, right after the manager is created
                // and before it is stored in the map.
                this.strategy.rollover(manager);
                managers.put(absolutePath, manager);

            } catch (IOException e) {
                // The manager is not stored, so this event is dropped and the next event for the
                // same path tries to create it again.
                LOGGER.error(e);
                return;
            }
        }

        final TalbeliaManager manager = managers.get(absolutePath);
        // Checks the triggering policy before writing, so an event that arrives after the size
        // limit is reached goes into the file that follows the rollover.
        manager.checkRollover(event);
        manager.write(event);
    }

    /**
     * Fecha os arquivos de log abertos por este appender.
     */
    @Override
    public synchronized boolean stop(final long timeout, final TimeUnit timeUnit) {
        for (TalbeliaManager manager : managers.values()) {
            manager.close();
        }
        // Emptying the map means any later write starts a new manager instead of using a closed
        // one.
        managers.clear();
        return super.stop(timeout, timeUnit);
    }
}
