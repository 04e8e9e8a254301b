/*
 * Defines one GraphQL mutation for the Apollo client: it sends the constructor values as variables
 * and reads back a single nullable Boolean. The variables object exposes those values two ways, as
 * a map and as a marshaller, and both skip optional inputs that are not defined. The request body
 * is built by OperationRequestBodyComposer from the minified QUERY_DOCUMENT and these variables.
 * Every parse overload ends in SimpleOperationResponseParser, which builds Data through
 * responseFieldMapper.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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
import kotlin.jvm.Transient
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * user, type and lang are always sent, matching the non-null String!/Int! variables in
 * QUERY_DOCUMENT. An Input left as Input.absent() is omitted entirely, but an Input wrapping null
 * still counts as defined and is sent as an explicit null.
 */
data class ReportUserGeneratedContentMutation(
  val user: String,
  val type: Int,
  val scene: Input<String> = Input.absent(),
  val nickname: Input<String> = Input.absent(),
  val comment: Input<String> = Input.absent(),
  val avatar: Input<String> = Input.absent(),
  val reason: Input<String> = Input.absent(),
  val lang: String,
  val reg: Input<String> = Input.absent()
) : Mutation<ReportUserGeneratedContentMutation.Data, ReportUserGeneratedContentMutation.Data,
    Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Keys must match the variable names declared in QUERY_DOCUMENT. For example, with only user,
    // type = 2 and lang = "en" set, the map holds exactly three entries.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["user"] = user
      result["type"] = type
      if (scene.defined) {
        result["scene"] = scene.value
      }
      if (nickname.defined) {
        result["nickname"] = nickname.value
      }
      if (comment.defined) {
        result["comment"] = comment.value
      }
      if (avatar.defined) {
        result["avatar"] = avatar.value
      }
      if (reason.defined) {
        result["reason"] = reason.value
      }
      result["lang"] = lang
      if (reg.defined) {
        result["reg"] = reg.value
      }
      return result
    }

    // This must write the same set of variables as valueMap; a key written here but left out
    // there, or the reverse, makes the two views disagree.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeString("user", user)
      writer.writeInt("type", type)
      if (scene.defined) {
        writer.writeString("scene", scene.value)
      }
      if (nickname.defined) {
        writer.writeString("nickname", nickname.value)
      }
      if (comment.defined) {
        writer.writeString("comment", comment.value)
      }
      if (avatar.defined) {
        writer.writeString("avatar", avatar.value)
      }
      if (reason.defined) {
        writer.writeString("reason", reason.value)
      }
      writer.writeString("lang", lang)
      if (reg.defined) {
        writer.writeString("reg", reg.value)
      }
    }
  }


  /**
   * The value is a fixed constant and does not change with the variable values.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the operation's data type and its wrapped type, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper<Data> { reader -> Data(reader) }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * This overload always embeds the full query text, turns persisted queries off and uses the
   * default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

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

  /**
   * The ByteString overloads copy into a Buffer and the no-adapter overloads pass
   * ScalarTypeAdapters.DEFAULT, so every path ends in the parser below.
   */
  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(
      source = source,
      operation = this,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * reportUserGeneratedContent is null when the server returns null for the field; the field is
   * declared optional in RESPONSE_FIELDS.
   */
  data class Data(
    val reportUserGeneratedContent: Boolean?
  ) : Operation.Data {
    // This writes through the same ResponseField that invoke reads, so a written Data can be read
    // back into an equal one.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        writer ->
      writer.writeBoolean(RESPONSE_FIELDS[0], reportUserGeneratedContent)
    }

    companion object {
      /**
       * There is one field; each argument refers to the variable of the same name, true marks the
       * field optional, and null means no conditions apply.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean(
          "reportUserGeneratedContent",
          "reportUserGeneratedContent",
          mapOf(
          "user" to mapOf("kind" to "Variable", "variableName" to "user"),
          "type" to mapOf("kind" to "Variable", "variableName" to "type"),
          "scene" to mapOf("kind" to "Variable", "variableName" to "scene"),
          "nickname" to mapOf("kind" to "Variable", "variableName" to "nickname"),
          "comment" to mapOf("kind" to "Variable", "variableName" to "comment"),
          "avatar" to mapOf("kind" to "Variable", "variableName" to "avatar"),
          "reason" to mapOf("kind" to "Variable", "variableName" to "reason"),
          "lang" to mapOf("kind" to "Variable", "variableName" to "lang"),
          "reg" to mapOf("kind" to "Variable", "variableName" to "reg")
          ),
          true,
          null
        )
      )

      /**
       * This reads index 0, the only entry in RESPONSE_FIELDS.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reportUserGeneratedContent =
          reader.readBoolean(RESPONSE_FIELDS[0]))

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "2302a6464c3b869d21953fd62053affc3183ad45774bea8122d3e967c3592a5e"

    /**
     * The document is minified once, when the companion is initialized; ${'$'} puts a literal
     * dollar sign into the raw string so that Kotlin does not treat it as a template.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation ReportUserGeneratedContent(${'$'}user: String!, ${'$'}type: Int!, ${'$'}scene: String, ${'$'}nickname: String, ${'$'}comment: String, ${'$'}avatar: String, ${'$'}reason: String, ${'$'}lang: String!, ${'$'}reg: String) {
        |  reportUserGeneratedContent(user: ${'$'}user, type: ${'$'}type, scene: ${'$'}scene, nickname: ${'$'}nickname, comment: ${'$'}comment, avatar: ${'$'}avatar, reason: ${'$'}reason, lang: ${'$'}lang, reg: ${'$'}reg)
        |}
        """.trimMargin()
    )

    /**
     * The name must equal the operation name written in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ReportUserGeneratedContent"
    }
  }
}
