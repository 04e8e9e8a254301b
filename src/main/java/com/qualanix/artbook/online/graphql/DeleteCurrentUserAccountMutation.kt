/*
 * Sends a variable-free GraphQL mutation that deletes the current user's account and reads back
 * how many saves and posts were removed plus a success flag, using Apollo's runtime. The mutation
 * class gives its query text, operation id and name to OperationRequestBodyComposer to build
 * request bodies. Every parse overload ends in SimpleOperationResponseParser, which builds Data
 * through responseFieldMapper. Data reads the optional deleteUserAccount object and hands the
 * nested reader to DeleteUserAccount. Each marshaller writes its fields back by the same
 * RESPONSE_FIELDS indices that invoke reads, so array order and read/write order must stay in
 * step.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class DeleteCurrentUserAccountMutation : Mutation<DeleteCurrentUserAccountMutation.Data, DeleteCurrentUserAccountMutation.Data, Operation.Variables> {
   override fun operationId(): String {
      return OPERATION_ID
   }

   override fun queryDocument(): String {
      return QUERY_DOCUMENT
   }

   /**
    * Data is both the operation data type and the wrapped type, so it is returned unchanged.
    */
   override fun wrapData(data: Data?): Data? {
      return data
   }

   override fun variables(): Operation.Variables {
      // The mutation declares no arguments, so the composer serializes an empty variables object.
      return Operation.EMPTY_VARIABLES
   }

   override fun responseFieldMapper(): ResponseFieldMapper<Data> {
      // The parser calls this to turn the top-level response object into Data.
      return ResponseFieldMapper { reader ->
         com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.Data.invoke(reader)
      }
   }

   override fun name(): OperationName {
      return OPERATION_NAME
   }

   override fun composeRequestBody(): ByteString {
      // With false and true, the body carries the full query document and no automatic
      // persisted-query hash.
      return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
   }

   override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
      return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
   }

   override fun composeRequestBody(
      autoPersistQueries: Boolean,
      withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters
   ): ByteString {
      return OperationRequestBodyComposer.compose(
         this,
         autoPersistQueries,
         withQueryDocument,
         scalarTypeAdapters
      )
   }

   @Throws(IOException::class)
   override fun parse(source: BufferedSource): Response<Data> {
      return parse(source, ScalarTypeAdapters.DEFAULT)
   }

   @Throws(IOException::class)
   override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
      return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
   }

   @Throws(IOException::class)
   override fun parse(byteString: ByteString): Response<Data> {
      return parse(byteString, ScalarTypeAdapters.DEFAULT)
   }

   @Throws(IOException::class)
   override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
      // Writing the bytes into an okio Buffer sends the ByteString overloads down the same
      // BufferedSource path as the stream overloads.
      return parse(Buffer().write(byteString), scalarTypeAdapters)
   }

   data class Data(
      val deleteUserAccount: com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount?
   ) : Operation.Data {
      override fun marshaller(): ResponseFieldMarshaller {
         return ResponseFieldMarshaller { writer ->
            writer.writeObject(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.Data.RESPONSE_FIELDS[0], this.deleteUserAccount?.marshaller())
         }
      }

      companion object {
         /**
          * The nullable flag (true) lets the server return null here, which gives Data with a null
          * deleteUserAccount rather than a failed parse.
          */
         private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("deleteUserAccount", "deleteUserAccount", null, true, null))

         @Suppress("FunctionName")
         fun Mapper(): ResponseFieldMapper<Data> {
            return ResponseFieldMapper { reader -> invoke(reader) }
         }

         operator fun invoke(reader: ResponseReader): Data {
            // The nested object reader is passed to DeleteUserAccount's invoke, which fills the
            // four fields below.
            return Data(reader.readObject(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.Data.RESPONSE_FIELDS[0]) { objectReader ->
               com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.Companion.invoke(objectReader)
            })
         }
      }
   }

   data class DeleteUserAccount(
      val __typename: String = "DeleteResult",
      val savesDeleted: Int,
      val postsDeleted: Int,
      val success: Boolean
   ) {
      fun marshaller(): ResponseFieldMarshaller {
         return ResponseFieldMarshaller { writer ->
            writer.writeString(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.RESPONSE_FIELDS[0], this.__typename)
            // Indices 1 to 3 must match the forInt and forBoolean entries in RESPONSE_FIELDS, or
            // values land under the wrong response keys.
            writer.writeInt(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.RESPONSE_FIELDS[1], this.savesDeleted)
            writer.writeInt(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.RESPONSE_FIELDS[2], this.postsDeleted)
            writer.writeBoolean(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.RESPONSE_FIELDS[3], this.success)
         }
      }

      companion object {
         /**
          * All four fields are declared non-nullable (false), which is the contract the !! reads
          * in invoke rely on.
          */
         private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forInt("savesDeleted", "savesDeleted", null, false, null), ResponseField.forInt("postsDeleted", "postsDeleted", null, false, null), ResponseField.forBoolean("success", "success", null, false, null))

         @Suppress("FunctionName")
         fun Mapper(): ResponseFieldMapper<DeleteUserAccount> {
            return ResponseFieldMapper { reader -> invoke(reader) }
         }

         operator fun invoke(reader: ResponseReader): DeleteUserAccount {
            // Each !! throws a NullPointerException when a read returns null, so a response
            // missing postsDeleted, for example, fails the whole parse rather than yielding a
            // partial result.
            return DeleteUserAccount(reader.readString(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.RESPONSE_FIELDS[0])!!, reader.readInt(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.RESPONSE_FIELDS[1])!!, reader.readInt(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.RESPONSE_FIELDS[2])!!, reader.readBoolean(com.qualanix.artbook.online.graphql.DeleteCurrentUserAccountMutation.DeleteUserAccount.RESPONSE_FIELDS[3])!!)
         }
      }
   }

   companion object {
      const val OPERATION_ID: String = "5056d1df459d50c38e1fd44bb511fe7212e30e62461b309e28d57c9184af8aa0"

      /**
       * Minified once when the companion object initializes; the result is sent whenever
       * withQueryDocument is true.
       */
      val QUERY_DOCUMENT: String = QueryDocumentMinifier
         .minify(
            "mutation DeleteCurrentUserAccount {\n  deleteUserAccount {\n    __typename\n    savesDeleted\n    postsDeleted\n    success\n  }\n}"
         )

      val OPERATION_NAME: OperationName = object : OperationName {
         override fun name(): String {
            // The name has to match the operation name inside QUERY_DOCUMENT.
            return "DeleteCurrentUserAccount"
         }
      }
   }
}
