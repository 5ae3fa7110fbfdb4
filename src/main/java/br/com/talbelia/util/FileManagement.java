package br.com.talbelia.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Operacoes de arquivo usadas pelo desempacotador.
 */
public class FileManagement {

    /**
     * Copia o arquivo para a pasta, com o mesmo nome, substituindo o existente.
     * @param file arquivo de origem
     * @param folder pasta de destino
     * @throws IOException erro na copia
     */
    public static void copy(File file, File folder) throws IOException {
        Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Move o arquivo para a pasta, com o mesmo nome.
     * @param file arquivo de origem
     * @param folder pasta de destino
     * @param overwrite substitui o arquivo existente no destino
     * @throws IOException erro ao mover, ou destino existente sem overwrite
     */
    public static void move(File file, File folder, boolean overwrite) throws IOException {
        File target = new File(folder, file.getName());
        if (overwrite) {
            Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.move(file.toPath(), target.toPath());
        }
    }

    /**
     * Le todo o conteudo do arquivo.
     * @param file arquivo
     * @return bytes do arquivo
     * @throws IOException erro de leitura
     */
    public static byte[] fileToByteArray(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Grava os bytes no arquivo, substituindo o conteudo existente.
     * @param bytes conteudo
     * @param file arquivo de destino
     * @return o proprio arquivo gravado
     * @throws IOException erro de gravacao
     */
    public static File write(byte[] bytes, File file) throws IOException {
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Le o conteudo do arquivo.
     * @param file arquivo
     * @return bytes do arquivo, ou null quando nao for possivel le-lo
     */
    public static byte[] getBytes(File file) {
        try {
            return fileToByteArray(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Cria um arquivo vazio de marcacao, caso ainda nao exista.
     * @param file arquivo a criar
     * @throws IOException erro na criacao
     */
    public static void createFile(File file) throws IOException {
        file.createNewFile();
    }
}
