/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.model.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Evento de rastreabilidade, gravado como XML no registro.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Rastreavel {

    private String estacaoProcessamento;

    public void setEstacaoProcessamento(String estacaoProcessamento) {
        this.estacaoProcessamento = estacaoProcessamento;
    }
}
