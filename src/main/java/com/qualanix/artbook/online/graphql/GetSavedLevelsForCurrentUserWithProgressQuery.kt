/*
 * Defines an Apollo GraphQL query that fetches one page of the current user's saved levels with
 * their progress, optionally passing an excludeSaves string. The constructor arguments become
 * request variables through the variables object, and the composeRequestBody overloads pass this
 * operation to OperationRequestBodyComposer. The parse overloads hand the response to
 * SimpleOperationResponseParser, which builds Data through responseFieldMapper. Data then reads
 * the nested page object, and that object reads each SaveList. Every nested type indexes its own
 * RESPONSE_FIELDS array by position in both its reader and its marshaller, so those arrays must
 * stay in step with the selection set in QUERY_DOCUMENT.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The page argument is always sent, while excludeSaves defaults to Input.absent() and is left out
 * of the request unless the caller supplies a defined Input; as a data class, two queries with
 * equal arguments compare equal.
 */
data class GetSavedLevelsForCurrentUserWithProgressQuery(
  public val page: Int,
  public val excludeSaves: Input<String> = Input.absent()
) : Query<GetSavedLevelsForCurrentUserWithProgressQuery.Data, GetSavedLevelsForCurrentUserWithProgressQuery.Data, Operation.Variables> {
  /**
   * Marks the backing field transient for JVM serialization; the anonymous object refers back to
   * this query instance for its values.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Writes the variables in the order page, then excludeSaves; a defined excludeSaves whose
    // value is null is still written, as an explicit null.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("page", this@GetSavedLevelsForCurrentUserWithProgressQuery.page)
      if (this@GetSavedLevelsForCurrentUserWithProgressQuery.excludeSaves.defined) {
        writer.writeString("excludeSaves", this@GetSavedLevelsForCurrentUserWithProgressQuery.excludeSaves.value)
      }
    }

    // Only defined inputs are sent as variables
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // For example, page = 2 with excludeSaves left absent gives the map {page=2}, while
      // excludeSaves = Input.optional("x") gives {page=2, excludeSaves=x}.
      this["page"] = this@GetSavedLevelsForCurrentUserWithProgressQuery.page
      if (this@GetSavedLevelsForCurrentUserWithProgressQuery.excludeSaves.defined) {
        this["excludeSaves"] = this@GetSavedLevelsForCurrentUserWithProgressQuery.excludeSaves.value
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The query's data type and its wrapped type are the same class, so the parsed Data is returned
   * unchanged.
   */
  override fun wrapData(data: GetSavedLevelsForCurrentUserWithProgressQuery.Data?):
      GetSavedLevelsForCurrentUserWithProgressQuery.Data? = data

  /**
   * Default request body: it includes the full query document, does not use persisted queries and
   * uses the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Same as the default body, but with the caller's scalar adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Lets the caller choose whether to send the persisted-query form, the document text, or both,
   * by passing them straight to the composer.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun variables(): Operation.Variables = variables

  override fun parse(source: BufferedSource):
      Response<GetSavedLevelsForCurrentUserWithProgressQuery.Data> =
      SimpleOperationResponseParser.parse(source, this, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetSavedLevelsForCurrentUserWithProgressQuery.Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Goes through the adapter-taking ByteString overload with default adapters, which wraps the
   * bytes in an okio Buffer so the BufferedSource parser can read them.
   */
  override fun parse(byteString: ByteString):
      Response<GetSavedLevelsForCurrentUserWithProgressQuery.Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<GetSavedLevelsForCurrentUserWithProgressQuery.Data> = parse(Buffer().write(byteString),
      scalarTypeAdapters)

  /**
   * The parser calls this mapper with the root reader, and Data.invoke takes it from there down to
   * every nested object.
   */
  public override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { Data(it) }

  /**
   * The root field is nullable, so a response without the page object yields Data with null here
   * rather than a parse failure.
   */
  public data class Data(
    public val getSavedLevelsForCurrentUserWithProgress: GetSavedLevelsForCurrentUserWithProgress?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      // When the page object is null, a null object is written for the field.
      it.writeObject(RESPONSE_FIELDS[0], getSavedLevelsForCurrentUserWithProgress?.marshaller())
    }

    public companion object {
      /**
       * Each argument entry points at the operation variable of the same name, so the field's
       * arguments match those in QUERY_DOCUMENT; the true flag marks the field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("getSavedLevelsForCurrentUserWithProgress", "getSavedLevelsForCurrentUserWithProgress", mapOf<String, Any>(
          "page" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "page"
          ),
          "excludeSaves" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "excludeSaves"
          )
        ), true, null)
      )

      public operator fun invoke(reader: ResponseReader): Data = reader.run {
        val getSavedLevelsForCurrentUserWithProgress =
            readObject<GetSavedLevelsForCurrentUserWithProgress>(RESPONSE_FIELDS[0]) { reader ->
          GetSavedLevelsForCurrentUserWithProgress.invoke(reader)
        }
        Data(
          getSavedLevelsForCurrentUserWithProgress = getSavedLevelsForCurrentUserWithProgress
        )
      }

      /**
       * Offers the same reading path as invoke, wrapped as a ResponseFieldMapper for callers that
       * need a mapper object.
       */
      public fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
        Data.invoke(reader)
      }
    }
  }

  /**
   * One saved level. Only progressThumbData64 and del may be null; the other fields must be
   * present in the response or reading fails.
   */
  public data class SaveList(
    public val __typename: String = "UserLevelSave",
    public val sceneName: String,
    public val progressValue: Int,
    public val progressData64: String,
    public val progressThumbData64: String?,
    public val saveDate: String,
    public val del: Boolean?
  ) {
    /**
     * Each write uses the same array index as the matching read in invoke, so a marshalled
     * SaveList has the same field layout as a parsed one.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], sceneName)
      it.writeInt(RESPONSE_FIELDS[2], progressValue)
      it.writeString(RESPONSE_FIELDS[3], progressData64)
      it.writeString(RESPONSE_FIELDS[4], progressThumbData64)
      it.writeString(RESPONSE_FIELDS[5], saveDate)
      it.writeBoolean(RESPONSE_FIELDS[6], del)
    }

    public companion object {
      /**
       * Positions 0 to 6 are relied on by both invoke and marshaller; inserting or reordering an
       * entry means updating both index sets.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("sceneName", "sceneName", null, false, null),
        ResponseField.forInt("progressValue", "progressValue", null, false, null),
        ResponseField.forString("progressData64", "progressData64", null, false, null),
        ResponseField.forString("progressThumbData64", "progressThumbData64", null, true, null),
        ResponseField.forString("saveDate", "saveDate", null, false, null),
        ResponseField.forBoolean("del", "del", null, true, null)
      )

      public operator fun invoke(reader: ResponseReader): SaveList = reader.run {
        // The !! throws NullPointerException when a non-null field comes back null or missing, so
        // a single malformed save item makes this read fail.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val sceneName = readString(RESPONSE_FIELDS[1])!!
        val progressValue = readInt(RESPONSE_FIELDS[2])!!
        val progressData64 = readString(RESPONSE_FIELDS[3])!!
        // The nullable fields are read without !! and keep null as it arrives.
        val progressThumbData64 = readString(RESPONSE_FIELDS[4])
        val saveDate = readString(RESPONSE_FIELDS[5])!!
        val del = readBoolean(RESPONSE_FIELDS[6])
        SaveList(
          __typename = __typename,
          sceneName = sceneName,
          progressValue = progressValue,
          progressData64 = progressData64,
          progressThumbData64 = progressThumbData64,
          saveDate = saveDate,
          del = del
        )
      }

      public fun Mapper(): ResponseFieldMapper<SaveList> = ResponseFieldMapper.invoke { reader ->
        SaveList.invoke(reader)
      }
    }
  }

  /**
   * One page of results; the saveList and savesInDatabase lists are required, but their individual
   * elements may be null.
   */
  public data class GetSavedLevelsForCurrentUserWithProgress(
    public val __typename: String = "UserLevelSavePage",
    public val saveList: List<SaveList?>,
    public val page: Int,
    public val pageSize: Int,
    public val totalSaves: Int,
    public val savesInDatabase: List<String?>
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // Each element is written as an object, and a null element is written as a null entry, so
      // the list keeps its length and positions.
      it.writeList(RESPONSE_FIELDS[1], saveList) { _value, listItemWriter ->
        _value?.forEach { _item ->
          listItemWriter.writeObject(_item?.marshaller())
        }
      }
      it.writeInt(RESPONSE_FIELDS[2], page)
      it.writeInt(RESPONSE_FIELDS[3], pageSize)
      it.writeInt(RESPONSE_FIELDS[4], totalSaves)
      // String entries are written one by one, with nulls kept in place.
      it.writeList(RESPONSE_FIELDS[5], savesInDatabase) { _value, listItemWriter ->
        _value?.forEach { _item ->
          listItemWriter.writeString(_item)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("saveList", "saveList", null, false, null),
        ResponseField.forInt("page", "page", null, false, null),
        ResponseField.forInt("pageSize", "pageSize", null, false, null),
        ResponseField.forInt("totalSaves", "totalSaves", null, false, null),
        ResponseField.forList("savesInDatabase", "savesInDatabase", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): GetSavedLevelsForCurrentUserWithProgress = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Each list element is read as a SaveList object; the !! applies only to the list itself,
        // and null elements pass through as null.
        val saveList = readList<SaveList>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<SaveList> { reader ->
            SaveList.invoke(reader)
          }
        }!!
        val page = readInt(RESPONSE_FIELDS[2])!!
        val pageSize = readInt(RESPONSE_FIELDS[3])!!
        val totalSaves = readInt(RESPONSE_FIELDS[4])!!
        // Elements are read as plain strings, with no non-null check on each entry.
        val savesInDatabase = readList<String>(RESPONSE_FIELDS[5]) { reader ->
          reader.readString()
        }!!
        GetSavedLevelsForCurrentUserWithProgress(
          __typename = __typename,
          saveList = saveList,
          page = page,
          pageSize = pageSize,
          totalSaves = totalSaves,
          savesInDatabase = savesInDatabase
        )
      }

      public fun Mapper(): ResponseFieldMapper<GetSavedLevelsForCurrentUserWithProgress> =
          ResponseFieldMapper.invoke { reader ->
        GetSavedLevelsForCurrentUserWithProgress.invoke(reader)
      }
    }
  }

  public companion object {
    public const val OPERATION_ID: String =
        "9f6d2a558c17b14c7f16be5134112f70f8148754a9a25099a6275a6fbbad0351"

    /**
     * Built and minified once, when the companion is initialised. ${'$'} puts a literal dollar
     * sign into the Kotlin raw string so that $page and $excludeSaves reach the server as GraphQL
     * variables rather than being treated as string templates.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      query GetSavedLevelsForCurrentUserWithProgress(${'$'}page: Int!, ${'$'}excludeSaves:String) {
        getSavedLevelsForCurrentUserWithProgress(page:${'$'}page, excludeSaves:${'$'}excludeSaves) {
          __typename
          saveList {
            __typename
            sceneName
            progressValue
            progressData64
            progressThumbData64
            saveDate
            del
          }
          page
          pageSize
          totalSaves
          savesInDatabase
        }
      }
      """.trimIndent()
    )

    /**
     * Reports the operation name that the query declares in QUERY_DOCUMENT.
     */
    public val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSavedLevelsForCurrentUserWithProgress"
    }
  }
}
