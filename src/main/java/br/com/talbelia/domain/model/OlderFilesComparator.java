package br.com.talbelia.domain.model;

import java.io.File;
import java.util.Comparator;

/**
 * Ordena os arquivos do mais antigo para o mais novo pela data de modificacao.
 */
public class OlderFilesComparator implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        return Long.compare(first.lastModified(), second.lastModified());
    }
}
