/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.model.xml;

import br.com.bradesco.gcc.api.rastreabilidade.model.codigo.CodigoRecepcao;
import br.com.bradesco.gcc.api.rastreabilidade.model.xml.adapter.RecepcaoAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Evento de recepcao do documento.
 */
@XmlRootElement(name = "recepcao")
@XmlAccessorType(XmlAccessType.FIELD)
public class Recepcao extends Rastreavel {

    @XmlJavaTypeAdapter(RecepcaoAdapter.class)
    private CodigoRecepcao codigoServicoRecepcao;

    public void setCodigoServicoRecepcao(CodigoRecepcao codigoServicoRecepcao) {
        this.codigoServicoRecepcao = codigoServicoRecepcao;
    }
}
