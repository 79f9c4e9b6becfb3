package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.NewsEntry;

/**
 * A message of the school's feed.
 */
public class FeedEntry extends NewsEntry {
}
