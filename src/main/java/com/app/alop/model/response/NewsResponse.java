/*
 * Paged news list; the fields have no annotations, so Gson matches JSON keys by field name.
 */
package com.app.alop.model.response;

import com.app.alop.model.BaseModel;
import com.app.alop.model.News;

import java.util.List;

public class NewsResponse extends BaseModel {
    public int offset;
    public int count;
    public List<News> rows;
}
