/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.model.xml.adapter;

import br.com.bradesco.gcc.api.rastreabilidade.model.codigo.CodigoRecepcao;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converte o texto do elemento no codigo do servico de recepcao, e de volta.
 */
public class RecepcaoAdapter extends XmlAdapter<String, CodigoRecepcao> {

    @Override
    public CodigoRecepcao unmarshal(String value) {
        return value == null || value.trim().isEmpty() ? null : new CodigoRecepcao(Integer.parseInt(value.trim()));
    }

    @Override
    public String marshal(CodigoRecepcao codigo) {
        return codigo == null ? null : String.valueOf(codigo.getValor());
    }
}
