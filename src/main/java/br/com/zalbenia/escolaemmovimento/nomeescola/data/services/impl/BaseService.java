package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

/**
 * The base class of the app's services.
 */
public class BaseService {
}
