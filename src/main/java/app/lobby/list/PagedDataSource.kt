/*
 * Base view model for a server-backed paged list: it holds page, offset, page size, filter and the
 * last pageInfo for subclasses to build requests from. applyFilter restarts at page one, loadMore
 * advances one page when pageInfo allows it, and publishItems hands loaded items to a callback.
 * Observers of results see Loading from loadMore, then Appended or Replaced when a list arrives,
 * then Idle.
 */
package app.lobby.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.filter.PlayersRepository
import app.network.CommunicationViewModel
import app.network.MessageDispatcher
import app.network.ServerCommandListener

abstract class PagedDataSource(communicationManager: MessageDispatcher, var dataSource: PlayersRepository?) : CommunicationViewModel(communicationManager), ServerCommandListener {

    abstract class PageBounds(private val end: Long, private val start: Long) {
        fun getStart() = end
        fun getEnd() = start
    }

    sealed class LoadState {
        class Appended(val itemData: ArrayList<Any?>) : LoadState()
        class Replaced(val itemData: ArrayList<Any?>) : LoadState()
        object Loading : LoadState()
        object Idle : LoadState()
    }

    private val resultsLiveData = MutableLiveData<Any?>()
    val results: LiveData<Any?>
        get() = resultsLiveData
    protected val liveResults
        get() = resultsLiveData

    var filter = ""
        private set
    var pageSize: Short = 20
    var pageInfo: Any? = null
    var page = 1
    var offset = 0

    /**
     * The callback and the LiveData each get their own new ArrayList; a null list gives the
     * callback an empty one and emits only Idle.
     */
    fun publishItems(list: List<Any>?, createData: (ArrayList<Any>) -> Unit) {
        if (list != null) {
            createData(ArrayList(list))
            if (page == 1) liveResults.value = LoadState.Appended(ArrayList(list))
            else liveResults.value = LoadState.Replaced(ArrayList(list))
        } else {
            createData(ArrayList())
        }
        liveResults.value = LoadState.Idle
    }

    open fun applyFilter(filter: String = ""){
        this.filter = filter
        page = 1
        offset = pageSize.toInt()
    }

    // Requests the next page only when the last page was full and more items remain.
    open fun loadMore(filter: String = ""): Boolean {
        if (pageInfo is PageBounds) {
            // With pageSize 20 and offset 20, a pageInfo whose getEnd() is 20 and getStart() is 45
            // passes, so page becomes 2 and offset 40; the next call still passes, ending at
            // offset 60, and a third fails.
            if ((pageInfo as PageBounds).getEnd() == pageSize.toLong() && offset < (pageInfo as PageBounds).getStart()) {
                ++page
                this.filter = filter
                offset+=pageSize
                resultsLiveData.value = LoadState.Loading
                return true
            }
        }
        return false
    }

    override fun onCleared() {
        resultsLiveData.value = null
        pageInfo = null
        dataSource = null
        super.onCleared()
    }
}
