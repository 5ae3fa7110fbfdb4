/*
 * Unwraps a packaged file by sending its bytes to a static `AUTDService` that is built once from
 * configuration. The unwrapped bytes are written into the destination folder under the original
 * file name.
 */
package br.com.talbelia.domain.model.service;

import br.com.bradesco.connector.autd.service.AUTDService;
import br.com.talbelia.domain.model.exception.UnpackServiceException;
import br.com.talbelia.infra.TalbeliaConfig;
import br.com.talbelia.util.FileManagement;

import com.br.bradesco.autd.biblioteca.model.BeanAUTD;

import java.io.File;
import java.io.IOException;

class UnpackService
{
    private final static String AMBIENTE = TalbeliaConfig.getProperty("ambiente");
    /**
     * Read when the class is loaded; a non-numeric value makes `parseInt` throw, so the class
     * fails to initialise.
     */
    private final static int CODIGO_CANAL = Integer.parseInt(TalbeliaConfig.getProperty("codigoCanal"));
    private final static String USUARIO = TalbeliaConfig.getProperty("usuario");
    private final static String TIPO_USUARIO = TalbeliaConfig.getProperty("tipoUsuario");
    
    private final static AUTDService SERVICE = new AUTDService(AMBIENTE, CODIGO_CANAL, USUARIO, TIPO_USUARIO);
    
    /**
     * The file is read wholly into memory; a read error escapes as `IOException`, while any
     * failure during unwrapping or writing becomes `UnpackServiceException` carrying only the
     * message.
     */
    public static File unpack(File file, File destination) throws IOException, UnpackServiceException
    {
        byte[] bytes = FileManagement.fileToByteArray(file);
        try
        {
            BeanAUTD beanAUTD = SERVICE.desempacotar(bytes);
            return FileManagement.write(beanAUTD.getDocByte(), new File(destination, file.getName()));
        }
        catch (Exception e)
        {
            throw new UnpackServiceException("Erro ao desempacotar o arquivo " + file.getName() + ". Erro: " + e.getMessage());
        }
    }
}
