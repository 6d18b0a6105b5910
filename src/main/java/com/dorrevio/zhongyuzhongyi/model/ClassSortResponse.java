/*
 * Models a category response in two shapes: a sort list of Sort nodes whose children lists nest
 * Children nodes to any depth, and a vlist of titled groups, each holding Key records made only of
 * String fields. All five nested classes are inner, non-static classes, so each instance needs an
 * enclosing ClassSortResponse to be created, and Java serialization writes that outer object along
 * with it. None of the accessors copy lists or check values, and nothing here walks the tree, so
 * callers must treat a null or empty children list as a leaf.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class ClassSortResponse implements Serializable {
    private int resultCode;
    /**
     * Top level of the tree; each Sort may carry nested Children below it.
     */
    private List<Sort> sort;
    /**
     * Independent of sort: entries here are grouped by title rather than by nesting.
     */
    private List<VList> vlist;

    public int getResultCode() {
        return resultCode;
    }

    public List<Sort> getSort() {
        return sort;
    }

    public List<VList> getVlist() {
        return vlist;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSort(List<Sort> sort) {
        this.sort = sort;
    }

    public void setVlist(List<VList> vlist) {
        this.vlist = vlist;
    }

    /**
     * Sort has the same four String fields and children list as Children, but the two share no
     * common type, so code walking the tree must handle the top level separately from the nested
     * levels.
     */
    public class Sort implements Serializable {

        private String id;
        /**
         * id, fid, son and sort are all Strings, so numeric ordering needs parsing by the caller;
         * compared as text, "10" sorts before "9".
         */
        private String fid;
        private String son;
        private String sort;

        /**
         * Null until setChildren runs; holds the first nested level.
         */
        private List<Children> children;

        public List<Children> getChildren() {
            return children;
        }

        public String getFid() {
            return fid;
        }

        public String getId() {
            return id;
        }

        public String getSon() {
            return son;
        }

        public String getSort() {
            return sort;
        }

        /**
         * Stores the given list reference without copying, so this node and the caller share it.
         */
        public void setChildren(List<Children> children) {
            this.children = children;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSon(String son) {
            this.son = son;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

    /**
     * Children refers to its own type through its children list, so the tree can nest to any
     * depth; a recursive walk should stop on a null or empty list.
     */
    public class Children implements Serializable{

        private String id;
        private String fid;
        private String son;
        private String sort;

        /**
         * Recursive link: each element is again a Children with its own children list.
         */
        private List<Children> children;

        public List<Children> getChildren() {
            return children;
        }

        public String getFid() {
            return fid;
        }

        public String getId() {
            return id;
        }

        public String getSon() {
            return son;
        }

        public String getSort() {
            return sort;
        }

        /**
         * Same sharing as in Sort: the list is stored by reference, not copied.
         */
        public void setChildren(List<Children> children) {
            this.children = children;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSon(String son) {
            this.son = son;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

    /**
     * VList names one group by title and lists its Key records.
     */
    public class VList implements Serializable{

        private List<Key> key;
        private String title;

        /**
         * Returns the stored list itself, so edits by the caller change this group.
         */
        public List<Key> getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public void setKey(List<Key> key) {
            this.key = key;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * Key keeps every setting, including flags, sizes and counts, as a String, so none is parsed
     * or range-checked here; a caller must convert them, for example with
     * Integer.parseInt(getHeight()), which throws NumberFormatException on null or non-numeric
     * text.
     */
    public class Key implements Serializable{
        private String fid;
        private String fup;
        private String name;
        private String style;
        /**
         * The allow fields are String flags, not booleans, so a test must compare text; a value
         * like "0" is still a non-null, non-empty String.
         */
        private String allowpost;
        private String allowcomment;
        private String allowviewcontent;
        private String allowviewtitle;
        private String allowdownload;
        private String config;
        private String template;
        private String admin;
        private String fmid;
        private String descrip;
        private String type;
        /**
         * list here is a String, unlike the list fields of the other response classes, so it holds
         * text and not nested records.
         */
        private String list;
        /**
         * sons here and son on the tree nodes are separate fields in separate classes; nothing
         * maps one to the other.
         */
        private String sons;
        private String domain;
        private String logo;
        /**
         * height and width are kept as text, so any layout arithmetic must parse them first.
         */
        private String height;
        private String width;
        private String forbidshow;
        private String jumpurl;
        private String listorder;
        private String maxperpage;
        /**
         * bencandy_html, list_html and domain_dir keep their underscores, so their accessors are
         * getBencandy_html, getList_html and getDomain_dir, and any mapper keyed on field names
         * must use the underscored forms.
         */
        private String bencandy_html;
        private String list_html;
        private String metadescription;
        private String metakeywords;
        private String domain_dir;
        private String passwd;

        public String getAdmin() {
            return admin;
        }

        public String getAllowcomment() {
            return allowcomment;
        }

        public String getAllowdownload() {
            return allowdownload;
        }

        public String getAllowpost() {
            return allowpost;
        }

        public String getAllowviewcontent() {
            return allowviewcontent;
        }

        public String getAllowviewtitle() {
            return allowviewtitle;
        }

        public String getBencandy_html() {
            return bencandy_html;
        }

        public String getConfig() {
            return config;
        }

        public String getDescrip() {
            return descrip;
        }

        public String getDomain() {
            return domain;
        }

        public String getDomain_dir() {
            return domain_dir;
        }

        public String getFid() {
            return fid;
        }

        public String getFmid() {
            return fmid;
        }

        public String getForbidshow() {
            return forbidshow;
        }

        public String getFup() {
            return fup;
        }

        public String getHeight() {
            return height;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public String getList() {
            return list;
        }

        public String getList_html() {
            return list_html;
        }

        public String getListorder() {
            return listorder;
        }

        public String getLogo() {
            return logo;
        }

        public String getMaxperpage() {
            return maxperpage;
        }

        public String getMetadescription() {
            return metadescription;
        }

        public String getMetakeywords() {
            return metakeywords;
        }

        public String getName() {
            return name;
        }

        public String getPasswd() {
            return passwd;
        }

        public String getSons() {
            return sons;
        }

        public String getStyle() {
            return style;
        }

        public String getTemplate() {
            return template;
        }

        public String getType() {
            return type;
        }

        public String getWidth() {
            return width;
        }

        public void setAdmin(String admin) {
            this.admin = admin;
        }

        public void setAllowcomment(String allowcomment) {
            this.allowcomment = allowcomment;
        }

        public void setAllowdownload(String allowdownload) {
            this.allowdownload = allowdownload;
        }

        public void setAllowpost(String allowpost) {
            this.allowpost = allowpost;
        }

        public void setAllowviewcontent(String allowviewcontent) {
            this.allowviewcontent = allowviewcontent;
        }

        public void setAllowviewtitle(String allowviewtitle) {
            this.allowviewtitle = allowviewtitle;
        }

        public void setBencandy_html(String bencandy_html) {
            this.bencandy_html = bencandy_html;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setDescrip(String descrip) {
            this.descrip = descrip;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setDomain_dir(String domain_dir) {
            this.domain_dir = domain_dir;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFmid(String fmid) {
            this.fmid = fmid;
        }

        public void setForbidshow(String forbidshow) {
            this.forbidshow = forbidshow;
        }

        public void setFup(String fup) {
            this.fup = fup;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setJumpurl(String jumpurl) {
            this.jumpurl = jumpurl;
        }

        public void setList(String list) {
            this.list = list;
        }

        public void setList_html(String list_html) {
            this.list_html = list_html;
        }

        public void setListorder(String listorder) {
            this.listorder = listorder;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setMaxperpage(String maxperpage) {
            this.maxperpage = maxperpage;
        }

        public void setMetadescription(String metadescription) {
            this.metadescription = metadescription;
        }

        public void setMetakeywords(String metakeywords) {
            this.metakeywords = metakeywords;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public void setSons(String sons) {
            this.sons = sons;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }
}
