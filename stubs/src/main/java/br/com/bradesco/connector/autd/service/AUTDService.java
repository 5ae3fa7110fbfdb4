/*
 * Substituto do conector do servico AUTD de desempacotamento (servico externo, nao disponivel
 * aqui): implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.connector.autd.service;

import com.br.bradesco.autd.biblioteca.model.BeanAUTD;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;

/**
 * Retira o documento de um pacote CMS (PKCS#7) SignedData com o conteudo anexado.
 */
public class AUTDService {

    /**
     * Os parametros de acesso ao servico remoto nao sao usados por este substituto.
     */
    public AUTDService(String ambiente, int codigoCanal, String usuario, String tipoUsuario) {
    }

    /**
     * @param pacote bytes do pacote assinado
     * @return o documento contido no pacote
     * @throws CMSException quando o pacote nao e SignedData ou nao traz o conteudo
     */
    public BeanAUTD desempacotar(byte[] pacote) throws CMSException {
        CMSSignedData signedData = new CMSSignedData(pacote);
        if (signedData.getSignedContent() == null) {
            throw new CMSException("Pacote sem conteudo anexado");
        }
        BeanAUTD bean = new BeanAUTD();
        bean.setDocByte((byte[]) signedData.getSignedContent().getContent());
        return bean;
    }
}
