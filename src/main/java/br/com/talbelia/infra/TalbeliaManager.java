package br.com.talbelia.infra;

import java.io.OutputStream;
import java.io.Serializable;

import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.RolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;

/**
 * Gerenciador do arquivo de log de uma thread, usado pelo {@link TalbeliaAppender}, que quebra o
 * arquivo conforme a politica de tamanho.
 */
public class TalbeliaManager extends RollingFileManager {

    /**
     * Cria o gerenciador e inicializa a politica de quebra, para que checkRollover funcione.
     */
    public TalbeliaManager(String fileName, String pattern, OutputStream os, boolean append, long size, long time,
            TriggeringPolicy policy, RolloverStrategy strategy, String advertiseURI,
            Layout<? extends Serializable> layout, int bufferSize) {
        super(fileName, pattern, os, append, size, time, policy, strategy, advertiseURI, layout, bufferSize, true);
        initialize();
    }

    /**
     * Grava o evento formatado pelo layout e descarrega o arquivo.
     * @param event evento de log
     */
    public void write(LogEvent event) {
        byte[] bytes = layout.toByteArray(event);
        write(bytes, 0, bytes.length, true);
    }
}
