package br.com.talbelia.domain.model.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Aceita os arquivos com a extensao informada, sem diferenciar maiusculas e minusculas.
 */
public class ExtensionFilter implements FileFilter {

    /** Sufixo procurado, com o ponto e em minusculas. */
    private String suffix;

    /**
     * @param extension extensao sem o ponto, por exemplo "zip"
     */
    public ExtensionFilter(String extension) {
        this.suffix = "." + extension.toLowerCase();
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(suffix);
    }
}
