/*
 * Turns a parsed XML manifest into typed file models and sorts them into per-game lists plus one
 * shared list of extra files. parseManifest walks the root's direct children and passes game,
 * banners and zipfolders elements to parseLanguages/parseFiles, parseBanners and parseResolutions.
 * Most models reach the group lists through addFile, which drops entries whose path can't be
 * derived and moves duplicate paths to extraFiles. getFiles, getExtraFiles and getLobbyFiles
 * convert the stored models into ResourceEntry or BannerModel lists. Both collections only grow
 * and parseManifest never clears them, so the getters show whatever every parse so far has added.
 */
package app.config

import app.countries.EnumRegistry.ErrorCode
import app.countries.EnumRegistry.GameId
import app.filter.BannerModel
import app.util.AssetFiles
import errorreport.ErrorHandler
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import java.util.regex.Pattern

/**
 * Parses the files list of images, sounds, strings, html, banners and zip packages.
 */
class ResourceManifest : XmlFile() {

    /**
     * Manifest version.
     */
    var version = 0L
        /**
         * Set only by parseManifest from the root element's "version" attribute; a value that
         * isn't a number makes toLong throw.
         */
        private set

    /**
     * Base of every manifest file model; the local path is derived from name using each subclass's
     * pattern and dirPrefix.
     */
    sealed class FileModel(val name: String,
                           val langId: Int,
                           val version: Int,
                           val size: Int,
                           val crc: String) {
        /**
         * Greedy groups split the name at its last slash and then at its last dot, so
         * "data/logo.x.png" gives "logo.x" and "png". A name with no slash after its first
         * character doesn't match.
         */
        protected open val pattern = Pattern.compile(".+\\/(.+)\\.(.+)")
        protected open val dirPrefix = "misc/"

        /**
         * Lazy because subclasses override dirPrefix and pattern with their own fields, which are
         * still uninitialized while the base constructor runs. The result is cached after the
         * first read.
         */
        open val path: String by lazy { buildPath() }

        /**
         * Blank when the name didn't match the pattern; addFile reports such models and drops
         * them.
         */
        val hasPath get() = !path.isBlank()

        /**
         * Joins dirPrefix with the captured name and extension, e.g. "data/logo.png" with "misc/"
         * becomes "misc/logo.png"; returns an empty string on no match.
         */
        private fun buildPath(): String {
            val matcher = pattern.matcher(name)
            return if (matcher.find()) {
                val fileNameWithoutExtension = matcher.group(1)
                val fileExtension = matcher.group(2)
                "$dirPrefix$fileNameWithoutExtension.$fileExtension"
            } else ""
        }

        /**
         * Two models are equal when they have the same concrete class and the same derived path;
         * langId, version, size and crc are ignored. addFile's remove relies on this.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as FileModel
            if (path != other.path) return false
            return true
        }

        /**
         * Hashes only the class, which stays consistent with equals because equal models always
         * share a class.
         */
        override fun hashCode(): Int {
            val result = javaClass
            return result.hashCode()
        }

        /**
         * Strings files are placed under "strings/".
         */
        class StringsFileModel(name: String,
                               langId: Int,
                               version: Int,
                               size: Int,
                               crc: String) : FileModel(name, langId, version, size, crc) {
            override val dirPrefix = "strings/"
        }

        /**
         * Sound files are placed under "sounds/".
         */
        class SoundFileModel(name: String,
                             langId: Int,
                             version: Int,
                             size: Int,
                             crc: String) : FileModel(name, langId, version, size, crc) {
            override val dirPrefix = "sounds/"
        }

        /**
         * HTML files are placed under "html/".
         */
        class HtmlFileModel(name: String,
                            langId: Int,
                            version: Int,
                            size: Int,
                            crc: String) : FileModel(name, langId, version, size, crc) {
            override val dirPrefix = "html/"
        }

        /**
         * Image model whose resolution suffix, resource, can be removed from the file name when
         * the path is built.
         */
        class ImageFileModel(private val resource: String,
                             name: String,
                             langId: Int,
                             version: Int,
                             size: Int,
                             crc: String) : FileModel(name, langId, version, size, crc) {
            /**
             * For names containing "dpi", the resource text must come right before the extension
             * and is left out of the captured name. With resource "_xhdpi", "img/bg_xhdpi.png"
             * becomes "images/bg.png".
             */
            override val pattern: Pattern
                get() = if (isDpiIndependent) {
                    super.pattern
                } else {
                    Pattern.compile(".+\\/(.+)$resource\\.(.+)")
                }

            override val dirPrefix = "images/"

            /**
             * Any name without the substring "dpi" counts as shared by all resolutions and uses
             * the base pattern.
             */
            val isDpiIndependent = !name.contains("dpi")
        }

        /**
         * Archive model; langId is always 0 and version always 1.
         */
        class PackageFileModel : FileModel {
            private val outputPath: String

            constructor(outputPath: String, name: String, size: Int, crc: String) : super(name,
                    0,
                    1,
                    size, crc) {
                this.outputPath = outputPath
            }

            constructor(name: String, size: Int, crc: String) : this("", name, size, crc)

            /**
             * Not lazy. With a blank outputPath it falls back to the derived "pkgs/" path. An
             * outputPath with no ".." segment is used as given. Anything else yields "", so
             * addFile reports and drops the entry.
             */
            override val path
                get() = when {
                    outputPath.isBlank() -> super.path
                    staysInsideBase(outputPath) -> outputPath
                    else -> ""
                }

            /**
             * Splits on both slash kinds, so "a/../b" and "a\..\b" are both rejected.
             */
            private fun staysInsideBase(relativePath: String): Boolean {
                return relativePath.split('/', '\\').none { it == ".." }
            }

            override val dirPrefix = "pkgs/"
        }

        /**
         * Banner image with the display settings needed to build a BannerModel.
         */
        class BannerFileModel(private val resource: String,
                              private val displayOrder: Int,
                              private val displayTime: Long,
                              private val targetLink: String,
                              private val expire: Long,
                              name: String,
                              langId: Int,
                              version: Int,
                              size: Int, crc: String) : FileModel(name, langId, version, size, crc) {
            /**
             * Always strips the resource before the extension, with no dpi check as images have.
             */
            override val pattern: Pattern
                get() = Pattern.compile(".+\\/(.+)${resource}\\.(.+)")
            override val dirPrefix = "images/"

            /**
             * The derived path, not the manifest name, becomes the banner's path.
             */
            fun toBannerModel(): BannerModel {
                return BannerModel(path,
                        displayOrder,
                        displayTime,
                        targetLink,
                        expire)
            }
        }

        /**
         * Any other extension falls back to the base "misc/" prefix.
         */
        class GenericFileModel(name: String,
                               langId: Int,
                               version: Int,
                               size: Int,
                               crc: String) : FileModel(name, langId, version, size, crc)

    }

    /**
     * Chooses the model subclass from the asset folder that AssetFiles gives for the file
     * extension.
     */
    object FileModelFactory {
        fun createModel(resource: String,
                        name: String,
                        langId: Int,
                        version: Int,
                        size: Int,
                        crc: String): FileModel {
            // substringAfterLast returns "" for names without a dot. Packages made here keep
            // neither langId nor version, and get a blank outputPath.
            return when (AssetFiles.getAssetFolder(name.substringAfterLast(".", ""))) {
                "strings" -> FileModel.StringsFileModel(name,
                        langId,
                        version,
                        size,
                        crc)
                "images" -> FileModel.ImageFileModel(resource,
                        name,
                        langId,
                        version,
                        size,
                        crc)
                "sounds" -> FileModel.SoundFileModel(name,
                        langId,
                        version,
                        size,
                        crc)
                "html" -> FileModel.HtmlFileModel(name,
                        langId,
                        version,
                        size,
                        crc)
                "pkgs" -> FileModel.PackageFileModel(name, size, crc)
                else -> FileModel.GenericFileModel(name, langId, version, size, crc)
            }
        }
    }

    /**
     * Element names matched in the manifest; filesTag is the per-file element whose attributes are
     * name, ver, size and crc.
     */
    private val gameTag = "game"
    private val filesTag = "f"
    private val bannersTag = "banners"
    private val bannerTag = "banner"
    private val langTag = "lang"
    private val zipFoldersTag = "zipfolders"

    /**
     * Game id to the files kept for that game, with at most one model per class and path once
     * addFile has run.
     */
    private val filesByGroup: HashMap<GameId, ArrayList<FileModel>> = HashMap()

    /**
     * Collects duplicates that lost in addFile and files of languages other than the requested
     * one; no check on path or duplicates is made here.
     */
    private val extraFiles = ArrayList<FileModel>()

    /**
     * Adds a file model to the files list with a particular game group.
     *
     * @param file - [FileModel].
     * @param group - [GameId]
     * @param errorHandler - [ErrorHandler] instance.
     */
    private fun addFile(file: FileModel,
                        group: GameId,
                        errorHandler: ErrorHandler) {

        // Creates the group's list the first time the group is seen.
        val fileList = filesByGroup.getOrPut(group) { ArrayList() }

        if (file.hasPath) {
            // Finds the first stored model of any class with the same derived path.
            val foundFile = fileList.find {
                val item: FileModel = it
                var hasPath = item is FileModel?
                if (hasPath) hasPath = item.path == file.path
                hasPath
            }
            // A new path is just appended.
            if (foundFile == null) {
                fileList.add(file)
            } else {
                // Ensure language specific file goes in the file list only once
                if (file.langId == 0 || !fileList.remove(file)) {
                    extraFiles.add(file)
                } else {
                    fileList.add(file)
                }
            }
        } else {
            // The model is neither stored nor added to extraFiles.
            errorHandler.reportErrorMessage(ErrorCode.UPDATER_FILE_NAME_STRUCTURE_INVALID,
                    file.name)
        }
    }

    /**
     * Returns a filtered lobby file list.
     *
     * @return Returns banner file list.
     */
    private fun ArrayList<FileModel>.asBanners() = run {
        // Models in the lobby list that aren't banners are skipped.
        filterIsInstance<FileModel.BannerFileModel>().map { it.toBannerModel() }
    }

    /**
     * Returns a filtered files list.
     *
     * @return Returns entries files list.
     */
    private fun ArrayList<FileModel>.asEntries() = run {
        // The manifest name becomes ResourceEntry.path and the derived local path becomes its
        // outputPath, which tempPath then builds on.
        map { fileModel -> ResourceEntry(fileModel.name,
                fileModel.path,
                fileModel.version,
                fileModel.size,
                fileModel.crc) }
    }

    /**
     * Parses banners section from XML and add them to the file list.
     *
     * @param node - [Node] instance.
     * @param resource - Resource number.
     * @param langId - Language identifier.
     * @param errorHandler - [ErrorHandler] instance.
     */
    private fun parseBanners(node: Node,
                             resource: String,
                             langId: Int,
                             errorHandler: ErrorHandler) {
        // Only lang groups whose cid equals langId are read; every attribute read below must be
        // present, or the nodeValue call on a missing item throws.
        val elem = node as Element
        val bannerGroupLst = elem.getElementsByTagName(langTag)
        val bannerGroupLstLen = bannerGroupLst.length
        for (bannerGroupIndex in 0 until bannerGroupLstLen) {
            val bannerGroupNode = bannerGroupLst.item(bannerGroupIndex)
            val nodeAttributes = bannerGroupNode.attributes
            val groupName = nodeAttributes.getNamedItem("cid").nodeValue
            val groupLanguage = groupName.toInt()
            // getElementsByTagName matches descendants at any depth, not just direct children.
            val bannerLst = (bannerGroupNode as Element).getElementsByTagName(bannerTag)

            if (groupLanguage == langId) {
                val bannerLstLen = bannerLst.length
                for (bannersIndex in 0 until bannerLstLen) {

                    val bannerNodeAtrib = bannerLst.item(bannersIndex).attributes

                    val displayOrder = bannerNodeAtrib.getNamedItem("display_order").nodeValue.toInt()
                    val displayTime = bannerNodeAtrib.getNamedItem("display_time").nodeValue.toLong()
                    val targetLink = bannerNodeAtrib.getNamedItem("target_link").nodeValue
                    // One version per banner, shared by all of its files.
                    val bannerVersion = bannerNodeAtrib.getNamedItem("ver").nodeValue.toInt()
                    // The value is read as Long, matching the banner model field.
                    val expire = bannerNodeAtrib.getNamedItem("expire").nodeValue.toLong()

                    val bannerItems = bannerLst.item(bannersIndex)
                    val bannerItemsLst = (bannerItems as Element).getElementsByTagName(filesTag)
                    val bannerItemsLstLen = bannerItemsLst.length
                    for (bannerIndex in 0 until bannerItemsLstLen) {
                        val bannerAtributes = bannerItemsLst.item(bannerIndex).attributes
                        val fileName = bannerAtributes.getNamedItem("name").nodeValue
                        val fileSize = bannerAtributes.getNamedItem("size").nodeValue.toInt()
                        val crc = bannerAtributes.getNamedItem("crc").nodeValue

                        // Only files for the current resolution are kept. The match is a plain
                        // substring test, so "_hdpi" would also match a name containing "_xhdpi".
                        if (fileName.contains(resource)) {
                            val bannerFile = FileModel.BannerFileModel(resource, displayOrder, displayTime, targetLink, expire.toLong(), fileName, groupLanguage, bannerVersion, fileSize, crc)
                            // All banners go into the LOBBY group, whatever game they appear
                            // under.
                            addFile(bannerFile, GameId.LOBBY, errorHandler)
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses files and add them to the file list.
     *
     * @param filesLst - [NodeList] of files.
     * @param gid - Game id.
     * @param resource - Resource id.
     * @param langId - Language id.
     * @param errorHandler - [ErrorHandler] instance.
     * @param validateGroup - Validates whether file is a direct child of the game node or not.
     */
    private fun parseFiles(filesLst: NodeList,
                           gid: Long,
                           resource: String,
                           langId: Int,
                           errorHandler: ErrorHandler,
                           validateGroup: Boolean) {
        val filesLstLen = filesLst.length
        for (fileIndex in 0 until filesLstLen) {
            val mapFileNode = filesLst.item(fileIndex)
            // The game element's descendant search also returns f elements nested in lang
            // sections. validateGroup keeps only direct children of game, so language files are
            // not added a second time with langId 0.
            if (!validateGroup || mapFileNode.parentNode.nodeName == gameTag) {
                val mapFileNodeAtrib = mapFileNode.attributes
                val fileName = mapFileNodeAtrib.getNamedItem("name").nodeValue
                val fileVersion = mapFileNodeAtrib.getNamedItem("ver").nodeValue.toInt()
                val fileSize = mapFileNodeAtrib.getNamedItem("size").nodeValue.toInt()
                val crc = mapFileNodeAtrib.getNamedItem("crc").nodeValue
                val fileModel = FileModelFactory.createModel(resource, fileName, langId, fileVersion, fileSize, crc)
                val isImage = fileModel is FileModel.ImageFileModel
                // Non-image models count as not dpi-independent; the isImage check below covers
                // them.
                val isDpiIndependent = (fileModel as? FileModel.ImageFileModel)?.isDpiIndependent ?: false
                val fileNameHasResource = fileName.contains(resource)
                // Images for other resolutions are dropped entirely and don't go to extraFiles.
                if (!isImage || // file is something other than an image
                        isDpiIndependent || // file is a dpi agnostic image
                        fileNameHasResource) {
                    // The group comes from GameId.fromId for the game number.
                    val id = GameId.fromId(gid)
                    addFile(fileModel, id, errorHandler)
                }
            }
        }
    }

    /**
     * Parses languages sections and add them to the file list.
     *
     * @param langLst - [NodeList] of languages.
     * @param gameNr - Game id.
     * @param resource - Resource number.
     * @param langId - Language id.
     * @param errorHandler - [ErrorHandler] instance.
     */
    private fun parseLanguages(langLst: NodeList,
                               gameNr: Long,
                               resource: String,
                               langId: Int,
                               errorHandler: ErrorHandler) {
        val langLstLen = langLst.length
        for (bannerIndex in 0 until langLstLen) {
            val node = langLst.item(bannerIndex)
            val attrs = node.attributes
            val cid = attrs.getNamedItem("cid").nodeValue.toInt()
            val mapList = (node as Element).getElementsByTagName(filesTag)

            // Files of the requested language are filtered and stored like shared files, but keep
            // langId so they win in addFile. validateGroup is false because their parent is the
            // lang element.
            if (cid == langId) {
                parseFiles(mapList,
                        gameNr,
                        resource,
                        langId,
                        errorHandler,
                        false)
            } else {
                // Files of every other language go straight to extraFiles with their own cid as
                // langId. They get no resolution filter and no path check.
                val mapListlen = mapList.length
                for (mapIndex in 0 until mapListlen) {
                    val nodeAtrib = mapList.item(mapIndex).attributes

                    val fileName = nodeAtrib.getNamedItem("name").nodeValue
                    val fileVersion = nodeAtrib.getNamedItem("ver").nodeValue.toInt()
                    val fileSize = nodeAtrib.getNamedItem("size").nodeValue.toInt()
                    val crc = nodeAtrib.getNamedItem("crc").nodeValue

                    val file = FileModelFactory.createModel(resource,
                            fileName,
                            cid,
                            fileVersion,
                            fileSize,
                            crc)
                    extraFiles.add(file)
                }
            }
        }
    }

    /**
     * Parses the resource section and add them to the file list.
     *
     * @param resFoldersLst - [Node] holding the resolution folders.
     * @param resource - Resource identifier.
     * @param errorHandler - [ErrorHandler] instance.
     */
    private fun parseResolutions(resFoldersLst: Node,
                                 resource: String,
                                 errorHandler: ErrorHandler) {

        // All resolution elements inside zipfolders, at any depth.
        val resFolders = (resFoldersLst as Element).getElementsByTagName("resolution")
        val resFoldersLen = resFolders.length
        for (fIndex in 0 until resFoldersLen) {
            val resFolder = resFolders.item(fIndex)
            val fAtributes = resFolder.attributes
            val descNode = fAtributes.getNamedItem("val").nodeValue

            // The manifest value has no leading underscore while resource has one, so val "xhdpi"
            // matches resource "_xhdpi".
            val resSelected = "_$descNode"
            if (resource == resSelected) {
                val filesLst = (resFolder as Element).getElementsByTagName(filesTag)
                val filesLstLen = filesLst.length

                for (mapIndex in 0 until filesLstLen) {
                    val nodeAtrib = filesLst.item(mapIndex).attributes
                    // gid is parsed as an Int first, so it must fit in 32 bits.
                    val gid = nodeAtrib.getNamedItem("gid").nodeValue.toInt().toLong()
                    val outputPath = nodeAtrib.getNamedItem("outputPath").nodeValue
                    val fileName = nodeAtrib.getNamedItem("name").nodeValue
                    val fileSize = nodeAtrib.getNamedItem("size").nodeValue.toInt()
                    val crc = nodeAtrib.getNamedItem("crc").nodeValue

                    // The outputPath attribute is required; its value becomes the package path
                    // when it passes the ".." check.
                    val packageFile = FileModel.PackageFileModel(outputPath, fileName, fileSize, crc)
                    val id = GameId.fromId(gid)
                    // Packages pass through addFile, so duplicates and invalid paths are handled
                    // as for other files.
                    addFile(packageFile, id, errorHandler)
                }
            }
        }
    }

    /**
     * Returns the lobby file list.
     *
     * @return Returns banner file models instances.
     */
    fun getLobbyFiles(): List<BannerModel> {
        // An empty list when no lobby files were stored.
        return (filesByGroup[GameId.LOBBY] ?: ArrayList()).asBanners()
    }

    /**
     * Returns the files that belong to a particular game group.
     *
     * @param gid Game id.
     * @return Returns entries file models instances.
     */
    fun getFiles(gid: GameId): List<ResourceEntry> {
        // An empty list for a group with no files.
        return (filesByGroup[gid] ?: ArrayList()).asEntries()
    }

    /**
     * Returns all the extra files.
     *
     * @return Returns entries file models instances.
     */
    fun getExtraFiles(): List<ResourceEntry> {
        // Mapped the same way as group files, so models without a path give entries with a blank
        // outputPath.
        return extraFiles.asEntries()
    }

    /**
     * Parses the whole manifest.
     *
     * @param doc - [Document] object.
     * @param res - Resource identifier.
     * @param langId - Language identifier.
     * @param pErrorHandler - Container for all errors.
     */
    fun parseManifest(doc: Document?, res: String, langId: Int, pErrorHandler: ErrorHandler) {
        // A null document or root leaves version and both collections unchanged.
        val docNode = doc?.documentElement
        docNode?.let {
            version = docNode.getAttribute("version").toLong()

            val docNodes = it.childNodes
            val docNodesLen = docNodes.length
            for (i in 0 until docNodesLen) {
                val node = docNodes.item(i)
                // Only direct children of the root are checked, and tag names are compared
                // ignoring case.
                if (node.nodeName.equals(gameTag, true)) {
                    val atributes = node.attributes
                    val gid = atributes.getNamedItem("number").nodeValue.toLong()

                    val nodeElem = node as Element

                    val maplist = nodeElem.getElementsByTagName(filesTag)
                    val langLst = nodeElem.getElementsByTagName(langTag)

                    // Must run before parseFiles so that language-specific files are stored first
                    // and the shared copies go to extraFiles.
                    parseLanguages(langLst, gid, res, langId, pErrorHandler)
                    // Shared files are stored with langId 0, which makes them lose any duplicate
                    // clash in addFile.
                    parseFiles(maplist, gid, res, 0, pErrorHandler, true)
                } else if (node.nodeName.equals(bannersTag, true)) {
                    parseBanners(node, res, langId, pErrorHandler)
                } else if (node.nodeName.equals(zipFoldersTag, true)) {
                    // Resolution packages are added under the game id each file states, not under
                    // a game element.
                    parseResolutions(node, res, pErrorHandler)
                }
            }
        }
    }
}
