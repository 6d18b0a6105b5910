/*
 * Callback receiving one submitted article's fields together with its list position.
 */
package callback;

public interface ArticleSubmitListener {
    void onSubmit(String zt, int position, String pid, String name, String logo, String desc);
}
