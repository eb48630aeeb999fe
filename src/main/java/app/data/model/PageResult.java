/*
 * Gson target for one page of a paged response: the item rows plus total count, current page and
 * page count.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageResult<T> {

    @SerializedName("total")
    public long total;

    @SerializedName("currentPage")
    public long currentPage;

    @SerializedName("totalPages")
    public long totalPages;

    @SerializedName("rows")
    public List<T> rows;

}
