/*
 * Holds an int code, a name and a list of CommentContent items; the constructor keeps the list
 * reference as given.
 */
package com.nordeno.glwzry.entity;

import java.util.List;

public class ArticleComment {

    public int code ;
    public String  name ;
    public List<CommentContent> content ;

    public ArticleComment(int code, String name, List<CommentContent> content) {
        this.code = code;
        this.name = name;
        this.content = content;
    }

}
